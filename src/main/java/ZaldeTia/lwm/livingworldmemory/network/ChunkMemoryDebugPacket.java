/*
 * Carries one chunk's coordinates and a stat-to-value map from server to client for the debug
 * overlay. encode writes both ints, then the entry count, then a stat and float for each entry.
 * decode reads the same fields in the same order, so the two methods must be changed together.
 * handle queues the overlay update as deferred work and marks the packet handled.
 */
package ZaldeTia.lwm.livingworldmemory.network;

import ZaldeTia.lwm.livingworldmemory.client.MemoryDebugOverlay;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: delivers the debug overlay data for one chunk.
 */
public class ChunkMemoryDebugPacket {
    private final int chunkX;
    private final int chunkZ;
    /**
     * Stored as the same map reference that was passed in. On the client this is the EnumMap built
     * by decode.
     */
    private final Map<MemoryStat, Float> stats;

    public ChunkMemoryDebugPacket(int chunkX, int chunkZ, Map<MemoryStat, Float> stats) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.stats = stats;
    }

    public static void encode(ChunkMemoryDebugPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.chunkX);
        buf.writeInt(msg.chunkZ);
        // The count comes first so decode knows how many pairs follow; a count of 0 decodes to an
        // empty map.
        buf.m_130130_(msg.stats.size());
        for (Map.Entry<MemoryStat, Float> entry : msg.stats.entrySet()) {
            buf.m_130068_(entry.getKey());
            buf.writeFloat(entry.getValue());
        }
    }

    public static ChunkMemoryDebugPacket decode(FriendlyByteBuf buf) {
        int chunkX = buf.readInt();
        int chunkZ = buf.readInt();
        int size = buf.m_130242_();
        Map<MemoryStat, Float> stats = new EnumMap<>(MemoryStat.class);
        for (int i = 0; i < size; i++) {
            MemoryStat stat = buf.m_130066_(MemoryStat.class);
            float value = buf.readFloat();
            stats.put(stat, value);
        }
        return new ChunkMemoryDebugPacket(chunkX, chunkZ, stats);
    }

    public static void handle(ChunkMemoryDebugPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Defers the overlay update to the context's work queue instead of running it inside the
        // packet callback.
        ctx.get().enqueueWork(() -> handleClient(msg));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Exists only in the client distribution, so the overlay class is referenced from client code
     * only.
     */
    @OnlyIn(Dist.CLIENT)
    private static void handleClient(ChunkMemoryDebugPacket msg) {
        MemoryDebugOverlay.updateData(msg.chunkX, msg.chunkZ, msg.stats);
    }
}
