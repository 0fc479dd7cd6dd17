package ZaldeTia.lwm.livingworldmemory.evolution.strategy;

import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.decoration.DecorationRegistry;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionContext;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.ThresholdRegistry;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

/**
 * Reads {@code ABANDONMENT_TICKS} and slowly returns quiet areas to a
 * natural state. Skipped if {@code FOOTSTEP_HEAT} or
 * {@code COMBAT_INTENSITY} is above the active-traffic guard — the area is
 * still in active use.
 *
 * <ul>
 *   <li>Worn ground blocks revert to grass.</li>
 *   <li>Once abandonment reaches the healing threshold, grass with free
 *       space above can sprout a flower.</li>
 * </ul>
 */
public class NatureRecoveryStrategy implements EvolutionStrategy {

    /** Below this abandonment no flowers are placed, even if footsteps
     *  are low. */
    private static final float ABANDON_THRESHOLD_FOR_HEALING = 6000f;
    /**
     * Default guard; the registry key "active_traffic_guard" overrides it. The test uses strictly
     * greater, so a value equal to the guard still lets the strategy run.
     */
    private static final float ACTIVE_TRAFFIC_GUARD = 5f;

    @Override public String id() { return "nature_recovery"; }

    @Override public boolean isEnabled() { return LWMConfig.COMMON.enableNatureRecovery.get(); }

    @Override
    public void evolve(EvolutionContext ctx) {
        // If people are walking or fighting in the area, don't bother.
        float activeGuard = (float) ThresholdRegistry.getOrDefault(id(), "active_traffic_guard",
                ACTIVE_TRAFFIC_GUARD);
        float healThreshold = (float) ThresholdRegistry.getOrDefault(id(),
                "abandon_threshold_for_healing", ABANDON_THRESHOLD_FOR_HEALING);
        float footsteps = ctx.memory().get(MemoryStat.FOOTSTEP_HEAT);
        float combat = ctx.memory().get(MemoryStat.COMBAT_INTENSITY);
        float abandonment = ctx.memory().get(MemoryStat.ABANDONMENT_TICKS);
        if (footsteps > activeGuard || combat > activeGuard) return;

        // Speed config makes nature regrow slower or faster overall.
        double speed = LWMConfig.SERVER.natureRecoverySpeed.get();
        // The cutoff is 0.1 × speed, capped at 1.0. Speed 1 gives 0.1, speed 2.5 gives 0.25, and
        // any speed of 10 or more gives 1.0.
        if (ctx.random().m_188501_() > Math.min(1.0, 0.1 * speed)) return;

        BlockPos top = ctx.randomColumnTop();
        BlockState current = ctx.level().m_8055_(top);
        BlockPos above = top.m_7494_();

        // This runs before the abandonment check, so worn ground reverts in any quiet area. The
        // return limits each call to one change.
        if (current.m_60713_(Blocks.f_50546_) || current.m_60713_(Blocks.f_152481_)) {
            // Always revert worn ground once the area is quiet.
            ctx.level().m_46597_(top, Blocks.f_50440_.m_49966_());
            return;
        }

        // Only re-seed flora after the area is truly quiet; below
        // {@code healThreshold} worn ground still reverts but no plants grow.
        if (abandonment < healThreshold) return;
        // The flower goes in the block above. That block must pass m_60795_() and hold fluid type
        // f_76191_. f_50111_ is the fallback handed to the registry.
        if (current.m_60713_(Blocks.f_50440_)
                && ctx.level().m_8055_(above).m_60795_()
                && ctx.level().m_6425_(above).m_76152_() == Fluids.f_76191_) {
            BlockState decoration = DecorationRegistry.pick("nature_recovery_flower", ctx.random(),
                    Blocks.f_50111_.m_49966_());
            ctx.level().m_46597_(above, decoration);
        }
    }
}
