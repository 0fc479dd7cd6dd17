/*
 * Holds the most recent chunk coordinates and stat map as static state, which updateData
 * overwrites and the renderer reads back through the getters.
 */
package ZaldeTia.lwm.livingworldmemory.client;

import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Stores the last-known chunk memory data
 * so the overlay renderers can read it.
 */
@OnlyIn(Dist.CLIENT)
public final class MemoryDebugOverlay {

    private MemoryDebugOverlay() {}

    private static int currentChunkX;
    private static int currentChunkZ;
    /**
     * Starts as an empty map so getLastStats returns a non-null map before the first update.
     */
    private static Map<MemoryStat, Float> lastStats = Collections.emptyMap();

    public static void updateData(int chunkX, int chunkZ, Map<MemoryStat, Float> stats) {
        currentChunkX = chunkX;
        currentChunkZ = chunkZ;
        // Copying into a new EnumMap means later changes to the caller's map don't appear here.
        lastStats = new EnumMap<>(stats);
    }

    public static int getChunkX()                           { return currentChunkX; }
    public static int getChunkZ()                           { return currentChunkZ; }
    /**
     * Returns the stored map itself rather than a copy.
     */
    public static Map<MemoryStat, Float> getLastStats()     { return lastStats; }
}
