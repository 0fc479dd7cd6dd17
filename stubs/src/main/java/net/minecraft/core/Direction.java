// Stand-in for Minecraft 1.20.1's Direction (SRG names), not the real class.
package net.minecraft.core;

import java.util.stream.Stream;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    final int dx, dy, dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /**
     * Bare constants here; Minecraft's Axis also has methods such as isHorizontal and choose.
     */
    public enum Axis { X, Y, Z }

    public enum Plane {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        public Stream<Direction> m_122557_() {
            return Stream.of(faces);
        }
    }
}
