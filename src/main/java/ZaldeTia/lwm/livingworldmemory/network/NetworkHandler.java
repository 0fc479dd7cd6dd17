package ZaldeTia.lwm.livingworldmemory.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Registers the mod's network channel.
 */
public final class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("livingworldmemory", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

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
