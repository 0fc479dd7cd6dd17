package ZaldeTia.lwm.livingworldmemory.evolution.strategy;

import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionContext;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.ThresholdRegistry;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

/**
 * Reads {@code SNOW_ACCUMULATION} and {@code RAIN_FREQUENCY} to apply
 * cosmetic effects without physics simulation:
 *
 * <ul>
 *   <li>Snowy areas get snow layers that slowly grow into drifts, up to
 *       a layer cap.</li>
 *   <li>Rain-soaked areas get the occasional ground block swapped for a
 *       puddle.</li>
 * </ul>
 */
public class WeatherMemoryStrategy implements EvolutionStrategy {

    private static final float SNOW_THRESHOLD = 300f;
    private static final float RAIN_THRESHOLD = 300f;
    /**
     * Default for the FOOTSTEP_HEAT guard. Heat equal to the guard still passes, because the test
     * is strictly greater.
     */
    private static final float QUIET_GUARD = 5f;
    /** Default cap on the number of snow layers a drift grows to. */
    private static final int MAX_SNOW_LAYERS = 4;

    @Override public String id() { return "weather_memory"; }

    @Override public boolean isEnabled() { return LWMConfig.COMMON.enableWeatherMemory.get(); }

    @Override
    public void evolve(EvolutionContext ctx) {
        // Only quiet areas are affected, and only rarely.
        float quietGuard = (float) ThresholdRegistry.getOrDefault(id(), "quiet_guard", QUIET_GUARD);
        if (ctx.memory().get(MemoryStat.FOOTSTEP_HEAT) > quietGuard) return;

        float snow = ctx.memory().get(MemoryStat.SNOW_ACCUMULATION);
        float snowThreshold = (float) ThresholdRegistry.getOrDefault(id(), "snow_threshold", SNOW_THRESHOLD);
        // The random draw happens only when snow reaches the threshold. After a drift attempt the
        // method returns, even if nothing changed, so rain is not tried on that call.
        if (snow >= snowThreshold && ctx.random().m_188501_() < 0.05f) {
            trySnowDrift(ctx);
            return;
        }

        float rain = ctx.memory().get(MemoryStat.RAIN_FREQUENCY);
        float rainThreshold = (float) ThresholdRegistry.getOrDefault(id(), "rain_threshold", RAIN_THRESHOLD);
        // With a cutoff of 0.015, puddles are rarer than drifts, whose cutoff is 0.05.
        if (rain >= rainThreshold && ctx.random().m_188501_() < 0.015f) {
            tryPuddle(ctx);
        }
    }

    private void trySnowDrift(EvolutionContext ctx) {
        // The int cast truncates the registry value, so 4.9 becomes a cap of 4.
        int maxLayers = (int) ThresholdRegistry.getOrDefault(id(), "max_snow_layers", MAX_SNOW_LAYERS);
        // This works on the block one above the column top, not on the top block itself.
        BlockPos top = ctx.randomColumnTop().m_7494_();
        BlockState current = ctx.level().m_8055_(top);
        if (current.m_60713_(Blocks.f_50125_)) {
            int layers = current.m_61143_(BlockStateProperties.f_61417_);
            // Adds one layer per call until the cap. With the default 4, a 3 becomes 4 and then
            // stays there.
            if (layers < maxLayers) {
                ctx.level().m_46597_(top, current.m_61124_(
                        BlockStateProperties.f_61417_, layers + 1));
            }
            return;
        }
        // Start a new snow layer on top of grass or existing snow.
        if (current.m_60795_()) {
            BlockPos below = top.m_7495_();
            BlockState belowState = ctx.level().m_8055_(below);
            // A new f_50125_ starts only on f_50440_ or f_50125_; other ground is left bare.
            if (belowState.m_60713_(Blocks.f_50440_) || belowState.m_60713_(Blocks.f_50125_)) {
                ctx.level().m_46597_(top, Blocks.f_50125_.m_49966_());
            }
        }
    }

    private void tryPuddle(EvolutionContext ctx) {
        BlockPos top = ctx.randomColumnTop();
        BlockState current = ctx.level().m_8055_(top);
        if (!current.m_60713_(Blocks.f_50440_) && !current.m_60713_(Blocks.f_50493_) && !current.m_60713_(Blocks.f_50546_)) {
            return;
        }
        // Skips the column when its fluid type is anything other than f_76191_.
        if (ctx.level().m_6425_(top).m_76152_() != Fluids.f_76191_) return;
        // Replaces the top block itself rather than placing anything above it.
        ctx.level().m_46597_(top, Blocks.f_49990_.m_49966_());
    }
}
