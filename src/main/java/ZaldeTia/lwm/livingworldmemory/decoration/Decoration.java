package ZaldeTia.lwm.livingworldmemory.decoration;

import net.minecraft.world.level.block.state.BlockState;

/**
 * One candidate block for a decoration slot, plus its relative weight. A
 * higher weight means this specific choice wins proportionally more often
 * when the slot is picked from.
 */
public record Decoration(BlockState state, int weight) {
    /**
     * Zero or negative weights are rejected, so every entry can be picked and a set's total weight
     * is always positive.
     */
    public Decoration {
        if (weight < 1) {
            throw new IllegalArgumentException("Decoration weight must be at least 1, was " + weight);
        }
    }
}
