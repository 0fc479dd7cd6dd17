package ZaldeTia.lwm.livingworldmemory.evolution.strategy;

import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionContext;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.ThresholdRegistry;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reads {@code FOOTSTEP_HEAT} and slowly converts the top blocks of
 * walked columns into paths.
 *
 * <p>The strategy operates column-by-column (instead of paving an area
 * at once): each call samples one randomly chosen column; if
 * {@code FOOTSTEP_HEAT} is above the light-traffic threshold, its top
 * block is worn down, and under heavy traffic worn down further. Over many
 * visits, well-traveled lines emerge as networks of paths.</p>
 */
public class RoadFormationStrategy implements EvolutionStrategy {

    @Override public String id() { return "road_formation"; }

    @Override public boolean isEnabled() { return LWMConfig.COMMON.enableRoadFormation.get(); }

    @Override
    public void evolve(EvolutionContext ctx) {
        // Both defaults are inline. The registry keys "light_traffic" and "heavy_traffic" override
        // them.
        float lightThreshold = (float) ThresholdRegistry.getOrDefault(id(), "light_traffic", 20f);
        float heavyThreshold = (float) ThresholdRegistry.getOrDefault(id(), "heavy_traffic", 80f);
        float heat = ctx.memory().get(MemoryStat.FOOTSTEP_HEAT);
        if (heat < lightThreshold) return;

        // Speed config: roadFormationSpeed > 1.0 paves faster.
        double speed = LWMConfig.SERVER.roadFormationSpeed.get();
        // The cutoff is 0.15 × speed, capped at 1.0. Speed 1 gives 0.15, speed 4 gives 0.6, and
        // any speed of about 6.67 or more gives 1.0.
        if (ctx.random().m_188501_() > Math.min(1.0, 0.15 * speed)) return;

        BlockPos top = ctx.randomColumnTop();
        BlockState current = ctx.level().m_8055_(top);
        BlockState target = pickTargetState(current, heat, heavyThreshold);
        // Both a null result and a result identical to the current state skip the write.
        if (target == null || target == current) return;
        ctx.level().m_46597_(top, target);
    }

    /**
     * Pick the final block state for this traffic level. Returning
     * {@code null} means "do nothing for this block right now".
     */
    private BlockState pickTargetState(BlockState current, float heat, float heavyThreshold) {
        // f_50440_ and f_50493_ go straight to f_50546_ under heavy traffic and skip the f_152481_
        // stage.
        if (current.m_60713_(Blocks.f_50440_) || current.m_60713_(Blocks.f_50493_)) {
            return (heat >= heavyThreshold)
                    ? Blocks.f_50546_.m_49966_()
                    : Blocks.f_152481_.m_49966_();
        }
        // f_152481_ changes only under heavy traffic. This strategy never changes f_50546_ back.
        if (current.m_60713_(Blocks.f_152481_) && heat >= heavyThreshold) {
            // Promote a light-traffic path to the heavy-traffic block.
            return Blocks.f_50546_.m_49966_();
        }
        return null;
    }
}
