// Stand-in for Minecraft 1.20.1's Heightmap (SRG names), not the real class.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    /**
     * Minecraft counts any state holding a fluid, not one fluid block.
     */
    public enum Types {
        /** Solid blocks and fluids, leaves left out. */
        MOTION_BLOCKING_NO_LEAVES(s -> (s.m_60734_().blocksMotion() || s.m_60713_(Blocks.f_49990_))
                && !s.m_204336_(BlockTags.f_13035_)),
        /** Solid blocks only: the floor under any water. */
        OCEAN_FLOOR_WG(s -> s.m_60734_().blocksMotion());

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        public Predicate<BlockState> m_64299_() {
            return counts;
        }
    }
}
