package ZaldeTia.lwm.livingworldmemory.evolution;

import ZaldeTia.lwm.livingworldmemory.memory.ChunkMemory;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Everything a strategy needs to make a decision: the chunk memory, the level,
 * gametime, and a random source.
 */
public final class EvolutionContext {

    private final ServerLevel level;
    private final ChunkPos chunkPos;
    private final ChunkMemory memory;
    private final RandomSource random;
    private final long gameTime;

    public EvolutionContext(ServerLevel level, ChunkPos chunkPos, ChunkMemory memory,
                            RandomSource random, long gameTime) {
        this.level = level;
        this.chunkPos = chunkPos;
        this.memory = memory;
        this.random = random;
        this.gameTime = gameTime;
    }

    public ServerLevel level() { return level; }
    public ChunkPos chunkPos() { return chunkPos; }
    public ChunkMemory memory() { return memory; }
    public RandomSource random() { return random; }
    public long gameTime() { return gameTime; }

    /**
     * Picks a random (x, z) column within this chunk and returns the topmost
     * motion-blocking block in it, ignoring leaves.
     */
    public BlockPos randomColumnTop() {
        // Chunk (2, -3) yields x in 32..47 and z in -48..-33.
        int x = (chunkPos.f_45578_ << 4) + random.m_188503_(16);
        int z = (chunkPos.f_45579_ << 4) + random.m_188503_(16);
        // The heightmap reports the first y above the topmost matching block, so subtracting 1
        // gives that block itself.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        return new BlockPos(x, y, z);
    }
}
