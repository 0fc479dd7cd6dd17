package ZaldeTia.lwm.livingworldmemory.evolution.strategy;

import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionContext;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionStrategy;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;

/**
 * Ambient Effects — Efeitos contínuos que atestam as cicatrizes do jogador no mundo.
 *
 * Partículas e sons disparados com baixa chance a cada rodada, com base no estado
 * de memória acumulado da área.
 *
 * Efeitos:
 * - Partículas sob o dossel em florestas preservadas
 * - Partículas flutuantes em áreas pouco desmatadas, conforme o estado do nível
 * - Partículas no chão em áreas de mineração intensa
 * - Som ambiente em áreas de abandono profundo
 */
public class AmbientEffectsStrategy implements EvolutionStrategy {

    @Override
    public String id() { return "ambient_effects"; }

    @Override
    public boolean isEnabled() { return LWMConfig.COMMON.enableAmbientEffects.get(); }

    /**
     * Each effect has its own draw and its own column, so several effects can fire in one call.
     * This strategy only emits particles and sound and never changes blocks or memory.
     */
    @Override
    public void evolve(EvolutionContext ctx) {

        // --- Partículas em floresta preservada ---
        if (ctx.memory().get(MemoryStat.TIME_SPENT_TICKS) > 20f
                && ctx.memory().get(MemoryStat.TREES_CHOPPED) < 5f
                && ctx.random().m_188501_() < 0.02f) {

            // Requires TIME_SPENT_TICKS above 20 and fewer than 5 trees chopped. Leaves are looked
            // for two blocks above the column top, which is also where the particle spawns.
            BlockPos pos = ctx.randomColumnTop();
            // Verifica se está realmente em floresta (cobertura de folhas)
            if (ctx.level().m_8055_(pos.m_6630_(2)).m_204336_(BlockTags.f_13035_)) {
                ctx.level().m_8767_(
                        ParticleTypes.f_175832_,
                        pos.m_123341_() + 0.5,
                        pos.m_123342_() + 2.0,
                        pos.m_123343_() + 0.5,
                        1, 0.3, 0.2, 0.3, 0.0
                );
            }
        }

        // --- Partículas flutuantes em áreas pouco desmatadas ---
        if (ctx.level().m_46462_()
                && ctx.memory().get(MemoryStat.TREES_CHOPPED) < 5f
                && ctx.random().m_188501_() < 0.015f) {

            // Apart from the level-state check, the only memory gate is TREES_CHOPPED below 5.
            BlockPos pos = ctx.randomColumnTop();
            ctx.level().m_8767_(
                    ParticleTypes.f_175827_,
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 1.0,
                    pos.m_123343_() + 0.5,
                    2, 0.4, 0.4, 0.4, 0.01
            );
        }

        // --- Partículas em área de mineração intensa ---
        if (ctx.memory().get(MemoryStat.MINING_INTENSITY) > 20f
                && ctx.random().m_188501_() < 0.02f) {

            BlockPos pos = ctx.randomColumnTop();
            ctx.level().m_8767_(
                    ParticleTypes.f_123796_,
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.3,
                    pos.m_123343_() + 0.5,
                    1, 0.2, 0.05, 0.2, 0.0
            );
        }

        // --- Som ambiente em ruínas profundas ---
        if (ctx.memory().get(MemoryStat.ABANDONMENT_TICKS) > 15_000f
                && ctx.random().m_188501_() < 0.01f) {

            // The 15000 here is a fixed literal, separate from ThresholdRegistry, so overriding
            // the abandonment thresholds does not move it.
            BlockPos pos = ctx.randomColumnTop();
            ctx.level().m_5594_(
                    null,
                    pos,
                    SoundEvents.f_11689_.m_203334_(),
                    SoundSource.AMBIENT,
                    0.4f, 0.9f
            );
        }
    }
}
