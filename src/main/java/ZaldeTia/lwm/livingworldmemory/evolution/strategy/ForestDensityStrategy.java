package ZaldeTia.lwm.livingworldmemory.evolution.strategy;

import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.decoration.DecorationRegistry;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionContext;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.ThresholdRegistry;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Forest Density — Responde ao padrão de corte de árvores do jogador.
 *
 *  - Corte intenso (TREES_CHOPPED alto) limpa a vegetação rasteira do chão da floresta
 *  - Em florestas pouco desmatadas, com tempo de permanência suficiente, o sub-bosque
 *    cresce sob o dossel: vegetação rasteira, troncos caídos e, em quietude
 *    prolongada, pequenas poças
 */
public class ForestDensityStrategy implements EvolutionStrategy {

    private static final float MIN_QUIET_TIME_SPENT = 40f;   // tempo mínimo antes de qualquer crescimento
    private static final float CHOPPING_GUARD       = 15f;   // acima disto, o corte bloqueia o crescimento
    private static final float DENSE_TIME_SPENT     = 400f;  // tempo para troncos caídos surgirem
    private static final float POND_TIME_SPENT      = 1200f; // tempo para poças surgirem em quietude extrema
    private static final float HEAVY_LOGGING_THRESHOLD = 40f;
    private static final float PEACEFUL_GUARD       = 5f;

    @Override
    public String id() { return "forest_density"; }

    @Override
    public boolean isEnabled() { return LWMConfig.COMMON.enableForestMemory.get(); }

    /**
     * Priority: heavy logging thins the floor, moderate logging blocks growth, and only low
     * chopping allows growth.
     */
    @Override
    public void evolve(EvolutionContext ctx) {
        float chopped = ctx.memory().get(MemoryStat.TREES_CHOPPED);

        float heavyLoggingThreshold = (float) ThresholdRegistry.getOrDefault(id(), "heavy_logging_threshold", HEAVY_LOGGING_THRESHOLD);
        float choppingGuard = (float) ThresholdRegistry.getOrDefault(id(), "chopping_guard", CHOPPING_GUARD);

        // Desmatamento severo — chão da floresta é limpo
        if (chopped > heavyLoggingThreshold) {
            thinForestFloor(ctx);
            return;
        }
        // Desmatamento moderado bloqueia o crescimento
        if (chopped > choppingGuard) return;

        float timeSpent = ctx.memory().get(MemoryStat.TIME_SPENT_TICKS);
        float minQuietTime = (float) ThresholdRegistry.getOrDefault(id(), "min_quiet_time_spent", MIN_QUIET_TIME_SPENT);
        if (timeSpent < minQuietTime) return; // permanência ainda curta — nada cresce

        BlockPos top = ctx.randomColumnTop();
        BlockState current = ctx.level().m_8055_(top);
        BlockPos above = top.m_7494_();

        // Crescimento apenas em grama sob o dossel
        boolean underCanopy = ctx.level().m_8055_(top.m_6630_(2))
                .m_204336_(BlockTags.f_13035_)
                || ctx.level().m_8055_(top.m_6630_(3))
                .m_204336_(BlockTags.f_13035_);

        if (underCanopy && current.m_60713_(Blocks.f_50440_)) {
            // Poça rara sob o dossel durante quietude prolongada
            float pondTimeSpent = (float) ThresholdRegistry.getOrDefault(id(), "pond_time_spent", POND_TIME_SPENT);
            // The pond replaces the top block itself while the cell above must pass m_60795_.
            // PEACEFUL_GUARD here is fixed and cannot be overridden through ThresholdRegistry.
            if (timeSpent >= pondTimeSpent
                    && ctx.memory().get(MemoryStat.COMBAT_INTENSITY) < PEACEFUL_GUARD
                    && ctx.memory().get(MemoryStat.MINING_INTENSITY) < PEACEFUL_GUARD
                    && ctx.level().m_8055_(above).m_60795_()
                    && ctx.random().m_188501_() < 0.01f) {
                ctx.level().m_46597_(top, Blocks.f_49990_.m_49966_());
                return;
            }

            float denseTimeSpent = (float) ThresholdRegistry.getOrDefault(id(), "dense_time_spent", DENSE_TIME_SPENT);
            // Before dense_time_spent, only the undergrowth branch can run. After it, a failed log
            // draw still gets a fresh undergrowth draw. At most one block is placed per call.
            if (timeSpent >= denseTimeSpent && ctx.level().m_8055_(above).m_60795_()
                    && ctx.random().m_188501_() < 0.03f) {
                // Tronco caído, deitado em eixo horizontal aleatório
                Direction.Axis axis =
                        ctx.random().m_188499_()
                                ? Direction.Axis.X
                                : Direction.Axis.Z;
                // The log lies along X or Z with equal odds, never upright.
                ctx.level().m_46597_(above,
                        Blocks.f_49999_.m_49966_().m_61124_(
                                RotatedPillarBlock.f_55923_, axis));
            } else if (ctx.level().m_8055_(above).m_60795_() && ctx.random().m_188501_() < 0.08f) {
                BlockState growth = DecorationRegistry.pick(
                        "forest_undergrowth",
                        ctx.random(),
                        Blocks.f_50034_.m_49966_()
                );
                ctx.level().m_46597_(above, growth);
            }
        }
    }

    // Chão devastado — remove vegetação rasteira e troncos caídos.
    private void thinForestFloor(EvolutionContext ctx) {
        // Checks only the cell above the column top. The list includes f_49999_ and f_50034_,
        // which are the fallen log and default undergrowth this strategy places, so heavy logging
        // later removes its own growth.
        if (ctx.random().m_188501_() > 0.06f) return;
        BlockPos top = ctx.randomColumnTop();
        BlockPos above = top.m_7494_();
        BlockState existing = ctx.level().m_8055_(above);
        boolean isForestUndergrowth = existing.m_60713_(Blocks.f_50072_)
                || existing.m_60713_(Blocks.f_50073_)
                || existing.m_60713_(Blocks.f_50035_)
                || existing.m_60713_(Blocks.f_50034_)
                || existing.m_60713_(Blocks.f_49999_);
        if (isForestUndergrowth) {
            ctx.level().m_46597_(above, Blocks.f_50016_.m_49966_());
        }
    }
}
