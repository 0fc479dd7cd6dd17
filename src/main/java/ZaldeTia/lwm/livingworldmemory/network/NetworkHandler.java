/*
 * Creates the mod's one network channel and registers the debug packet on it with its encode,
 * decode and handle functions. Each side accepts the other only when the peer's protocol version
 * string equals its own.
 */
package ZaldeTia.lwm.livingworldmemory.network;

import ZaldeTia.lwm.livingworldmemory.LWMConstants;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Registers the mod's network channel.
 */
public final class NetworkHandler {
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(LWMConstants.MOD_ID, "main"),
            () -> LWMConstants.NETWORK_PROTOCOL_VERSION,
            LWMConstants.NETWORK_PROTOCOL_VERSION::equals,
            LWMConstants.NETWORK_PROTOCOL_VERSION::equals
    );

    /**
     * Ids are given out in registration order starting at 0, so client and server must register
     * packets in the same order.
     */
    private static int packetId = 0;

    private NetworkHandler() {
    }

    public static void register() {
        CHANNEL.registerMessage(packetId++, ChunkMemoryDebugPacket.class,
                ChunkMemoryDebugPacket::encode,
                ChunkMemoryDebugPacket::decode,
                ChunkMemoryDebugPacket::handle);
    }
}
