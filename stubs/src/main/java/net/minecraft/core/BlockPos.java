// Stand-in for Minecraft 1.20.1's BlockPos (SRG names), not the real class.
package net.minecraft.core;

/**
 * Keeps its own coordinates rather than extending Vec3i as Minecraft's BlockPos does, so it is no
 * Vec3i.
 */
public class BlockPos {
    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }

    public BlockPos m_7494_() { return m_6630_(1); }
    public BlockPos m_6630_(int n) { return new BlockPos(x, y + n, z); }
    public BlockPos m_7495_() { return m_6630_(-1); }
    public BlockPos m_122012_() { return m_121945_(Direction.NORTH); }
    public BlockPos m_122019_() { return m_121945_(Direction.SOUTH); }
    public BlockPos m_122029_() { return m_121945_(Direction.EAST); }
    public BlockPos m_122024_() { return m_121945_(Direction.WEST); }

    public BlockPos m_121945_(Direction d) {
        return new BlockPos(x + d.dx, y + d.dy, z + d.dz);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
