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

/**
 * Battlefield Memory — Áreas envolvidas em combate deixam marcas na topografia:
 * o solo é revolvido, a vegetação rasteira some e, em combate pesado, fogueiras
 * apagadas aparecem. Quando o combate se dissipa, a área se recupera aos poucos.
 *
 * Escala com a intensidade de combate acumulada na Living Memory.
 */
public class BattlefieldMemoryStrategy implements EvolutionStrategy {

    private static final float LIGHT_THRESHOLD = 15f;
    private static final float HEAVY_THRESHOLD = 45f;
    // Abaixo desta guarda, a área já saiu do combate e começa a se recuperar.
    private static final float HEAL_GUARD = 5f;

    @Override
    public String id() { return "battlefield_memory"; }

    @Override
    public boolean isEnabled() { return LWMConfig.COMMON.enableBattlefieldMemory.get(); }

    /**
     * Stages are decided by combat level: below heal_guard the area heals, from there up to
     * light_threshold nothing happens, and at light_threshold or above it scars. If overrides put
     * heal_guard above light_threshold, healing wins below heal_guard.
     */
    @Override
    public void evolve(EvolutionContext ctx) {
        float combat = ctx.memory().get(MemoryStat.COMBAT_INTENSITY);
        float lightThreshold = (float) ThresholdRegistry.getOrDefault(id(), "light_threshold", LIGHT_THRESHOLD);
        float healGuard = (float) ThresholdRegistry.getOrDefault(id(), "heal_guard", HEAL_GUARD);

        // Cicatrização em paz — zona saindo do ciclo de combate.
        if (combat < healGuard) {
            tryHeal(ctx);
            return;
        }

        // Abaixo do limiar leve não há evidência suficiente para mudar.
        if (combat < lightThreshold) return;

        // The draw happens before the heavy threshold is fetched and before a column is picked, so
        // most calls exit cheaply here.
        if (ctx.random().m_188501_() > 0.07f) return;

        float heavyThreshold = (float) ThresholdRegistry.getOrDefault(id(), "heavy_threshold", HEAVY_THRESHOLD);

        BlockPos top = ctx.randomColumnTop();
        BlockState current = ctx.level().m_8055_(top);
        BlockPos above = top.m_7494_();

        // Chão pisado → solo batido
        if (current.m_60713_(Blocks.f_50440_) || current.m_60713_(Blocks.f_50493_)) {
            // The value in current was read before this write, so the campfire check below still
            // sees the old top block.
            ctx.level().m_46597_(top, Blocks.f_50546_.m_49966_());
        }

        // Vegetação rasteira pisoteada some com o combate
        clearTrampledVegetation(ctx, above);

        // Em combate pesado, 15% de chance de uma fogueira apagada
        // "marcando" a área (nunca sobre outra fogueira).
        if (combat >= heavyThreshold && !current.m_60713_(Blocks.f_50683_)
                && ctx.level().m_8055_(above).m_60795_() && ctx.random().m_188501_() < 0.15f) {
            // Placed with f_51227_ set to false. The required m_60795_ check on the cell above
            // also prevents stacking onto an existing one.
            ctx.level().m_46597_(above, Blocks.f_50683_.m_49966_()
                    .m_61124_(CampfireBlock.f_51227_, false));
        }
    }

    /**
     * Trampling runs on every scarring call, whether or not the block below was converted.
     */
    private void clearTrampledVegetation(EvolutionContext ctx, BlockPos pos) {
        BlockState state = ctx.level().m_8055_(pos);
        boolean trample = state.m_60713_(Blocks.f_50034_)
                || state.m_60713_(Blocks.f_50035_)
                || state.m_60713_(Blocks.f_50112_)
                || state.m_60713_(Blocks.f_50111_)
                || state.m_60713_(Blocks.f_50359_);
        if (trample) {
            ctx.level().m_46597_(pos, Blocks.f_50016_.m_49966_());
        }
    }

    /**
     * Reverts at most one block per call: a f_50546_ top block, otherwise a f_50683_ directly
     * above it. Any f_50546_ top found here is converted, whatever placed it.
     */
    private void tryHeal(EvolutionContext ctx) {
        if (ctx.random().m_188501_() > 0.04f) return;

        BlockPos top = ctx.randomColumnTop();
        BlockState current = ctx.level().m_8055_(top);

        if (current.m_60713_(Blocks.f_50546_)) {
            ctx.level().m_46597_(top, Blocks.f_50440_.m_49966_());
            return;
        }
        BlockPos above = top.m_7494_();
        BlockState aboveState = ctx.level().m_8055_(above);
        if (aboveState.m_60713_(Blocks.f_50683_)) {
            ctx.level().m_46597_(above, Blocks.f_50016_.m_49966_());
        }
    }
}
