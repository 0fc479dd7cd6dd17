package ZaldeTia.lwm.livingworldmemory;

import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Collects static registration hooks. Currently registers nothing.
 */
public final class LWMRegistry {
    private LWMRegistry() {
    }

    /**
     * Called once from the mod constructor; the bus argument is currently unused.
     */
    public static void init(IEventBus modEventBus) {
    }
}
