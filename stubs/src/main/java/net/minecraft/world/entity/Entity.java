// Stand-in for Minecraft 1.20.1's Entity (SRG names), not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    protected RandomSource f_19796_ = RandomSource.m_216335_(System.nanoTime());
    private double x, y, z;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level m_9236_() { return level; }

    public UUID m_20148_() { return uuid; }

    /**
     * Only the coordinates are stored here, while the real method also moves the bounding box.
     */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_146903_() { return Mth.m_14107_(x); }

    public int m_146907_() { return Mth.m_14107_(z); }

    public BlockPos m_20183_() { return new BlockPos(m_146903_(), Mth.m_14107_(y), m_146907_()); }

    public ChunkPos m_146902_() { return new ChunkPos(m_146903_() >> 4, m_146907_() >> 4); }
}
