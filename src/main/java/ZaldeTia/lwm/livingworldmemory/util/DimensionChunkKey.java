package ZaldeTia.lwm.livingworldmemory.util;

/**
 * Helpers combining dimension hash + chunk long for cheap map keys.
 */
public final class DimensionChunkKey {

    private DimensionChunkKey() {}

    public static long combine(long chunkPosLong, int dimensionHash) {
        // The cast comes before the shift because a 32-bit shift of an int is a no-op in Java. The
        // low 32 bits pass through unchanged, so a hash of 1 flips only bit 32.
        return chunkPosLong ^ ((long) dimensionHash << 32);
    }
}
