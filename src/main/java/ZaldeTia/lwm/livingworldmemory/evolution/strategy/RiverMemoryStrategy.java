package ZaldeTia.lwm.livingworldmemory.evolution.strategy;

import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionContext;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.ThresholdRegistry;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

/**
 * Reads {@code PLAYER_VISITS} + {@code FOOTSTEP_HEAT} and inspects the top
 * block of a random column next to water. It then places subtle cosmetic
 * features that look like a camper stopped near the bank for a while:
 * a changed ground block or an unlit campfire.
 *
 * <p>Only fires in areas where both visits and footsteps reach the
 * threshold.</p>
 */
public class RiverMemoryStrategy implements EvolutionStrategy {

    /**
     * One default serves as the minimum for both PLAYER_VISITS and FOOTSTEP_HEAT, under the
     * registry key "visit_threshold".
     */
    private static final float VISIT_THRESHOLD = 15f;

    @Override public String id() { return "river_memory"; }

    @Override public boolean isEnabled() { return LWMConfig.COMMON.enableRiverMemory.get(); }

    @Override
    public void evolve(EvolutionContext ctx) {
        float visitThreshold = (float) ThresholdRegistry.getOrDefault(id(), "visit_threshold",
                VISIT_THRESHOLD);
        float visits = ctx.memory().get(MemoryStat.PLAYER_VISITS);
        float footsteps = ctx.memory().get(MemoryStat.FOOTSTEP_HEAT);
        // Both values must reach the threshold; if either falls short, nothing happens.
        if (visits < visitThreshold || footsteps < visitThreshold) return;
        if (ctx.random().m_188501_() > 0.05f) return;

        BlockPos top = ctx.randomColumnTop();
        // Checked before the block itself is read. Only the four neighbours listed in
        // isAdjacentToWater count.
        if (!isAdjacentToWater(ctx, top)) return;
        BlockState current = ctx.level().m_8055_(top);
        BlockPos above = top.m_7494_();
        if (!(current.m_60713_(Blocks.f_50440_) || current.m_60713_(Blocks.f_49992_)
                || current.m_60713_(Blocks.f_50493_))) {
            return;
        }
        // Required for both branches, even though only the campfire branch writes to the block
        // above.
        if (!ctx.level().m_8055_(above).m_60795_()) return;

        if (ctx.random().m_188499_()) {
            // Replace the ground: looks like someone cleared a resting spot.
            ctx.level().m_46597_(top, Blocks.f_50705_.m_49966_());
        } else {
            // Unlit campfire: cosmetic only, nothing burns.
            ctx.level().m_46597_(above, Blocks.f_50683_.m_49966_()
                    .m_61124_(CampfireBlock.f_51227_, false));
        }
    }

    /**
     * Returns true at the first neighbour whose fluid type is f_76193_ or f_76192_. The fluid at
     * pos itself is not checked.
     */
    private boolean isAdjacentToWater(EvolutionContext ctx, BlockPos pos) {
        for (BlockPos neighbor : new BlockPos[] {
                pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_() }) {
            if (ctx.level().m_6425_(neighbor).m_76152_() == Fluids.f_76193_
                    || ctx.level().m_6425_(neighbor).m_76152_() == Fluids.f_76192_) {
                return true;
            }
        }
        return false;
    }
}
