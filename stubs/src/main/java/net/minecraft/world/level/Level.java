// Stand-in for Minecraft 1.20.1's Level (SRG names), not the real class: blocks are stored per position and read back.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("overworld"));
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    public final RandomSource f_46441_ = RandomSource.m_216335_(System.nanoTime());
    private final ResourceKey<Level> dimension;
    /** Blocks per column (x, z), by height; air is not stored. */
    private final Map<Long, NavigableMap<Integer, BlockState>> columns = new HashMap<>();
    private final Set<Long> chunks = new HashSet<>();
    private Holder<Biome> biome = Holder.m_205709_(new Biome(true, 0.8f));
    private long gameTime;
    private long dayTime;
    private boolean raining;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public long m_46467_() { return gameTime; }

    /** Night from dusk (13000) to dawn (23000) of each day. */
    public boolean m_46462_() {
        long t = dayTime % 24000L;
        return t >= 13000L && t < 23000L;
    }

    public boolean m_46471_() { return raining; }

    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }

    public int m_141937_() { return MIN_Y; }

    private NavigableMap<Integer, BlockState> column(int x, int z) {
        return columns.computeIfAbsent(ChunkPos.m_45589_(x, z), k -> new TreeMap<>());
    }

    public BlockState m_8055_(BlockPos pos) {
        NavigableMap<Integer, BlockState> col = columns.get(ChunkPos.m_45589_(pos.m_123341_(), pos.m_123343_()));
        BlockState state = col == null ? null : col.get(pos.m_123342_());
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y) return false;
        NavigableMap<Integer, BlockState> col = column(pos.m_123341_(), pos.m_123343_());
        if (state.m_60795_()) col.remove(pos.m_123342_());
        else col.put(pos.m_123342_(), state);
        chunks.add(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        return true;
    }

    /** Water blocks read back as water; every other block holds no fluid. */
    public FluidState m_6425_(BlockPos pos) {
        return (m_8055_(pos).m_60713_(Blocks.f_49990_) ? Fluids.f_76193_ : Fluids.f_76191_).m_76145_();
    }

    /** One above the top block of that kind in the column, or the bottom of the world. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        NavigableMap<Integer, BlockState> col = columns.get(ChunkPos.m_45589_(x, z));
        if (col != null) {
            for (Map.Entry<Integer, BlockState> e : col.descendingMap().entrySet()) {
                if (type.m_64299_().test(e.getValue())) return e.getKey() + 1;
            }
        }
        return MIN_Y;
    }

    /** True when no solid block stands above the position. */
    public boolean m_45527_(BlockPos pos) {
        NavigableMap<Integer, BlockState> col = columns.get(ChunkPos.m_45589_(pos.m_123341_(), pos.m_123343_()));
        return col == null || col.tailMap(pos.m_123342_(), false).values().stream()
                .noneMatch(s -> s.m_60734_().blocksMotion());
    }

    /** Host side: whether any block of that chunk exists. */
    public boolean m_7232_(int chunkX, int chunkZ) {
        return chunks.contains(ChunkPos.m_45589_(chunkX, chunkZ));
    }

    // ---- Host side: what the server, the weather and world generation set ----

    /** Lays the given blocks, bottom first, from height y0 over a whole chunk. */
    public void fillChunk(ChunkPos pos, int y0, Block... layers) {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int i = 0; i < layers.length; i++) {
                    m_46597_(new BlockPos((pos.f_45578_ << 4) + x, y0 + i, (pos.f_45579_ << 4) + z), layers[i].m_49966_());
                }
            }
        }
    }

    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    public void setRaining(boolean raining) { this.raining = raining; }

    public void setBiome(Biome biome) { this.biome = Holder.m_205709_(biome); }

    /** One game tick: time moves on. */
    public void tick() {
        gameTime++;
        dayTime++;
    }
}
