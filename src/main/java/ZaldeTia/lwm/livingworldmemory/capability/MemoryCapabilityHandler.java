package ZaldeTia.lwm.livingworldmemory.capability;

import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Capability registration hook. Currently registers nothing.
 */
public final class MemoryCapabilityHandler {
    private MemoryCapabilityHandler() {
    }

    public static void register(IEventBus modEventBus) {
    }
}
