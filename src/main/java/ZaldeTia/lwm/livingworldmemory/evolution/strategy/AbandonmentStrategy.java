/*
 * Gradually decays an area once it has gone quiet, one block change at most per call. evolve
 * zeroes the abandonment counter when footstep heat or visits exceed 2, and stops without change
 * if the area has no placed, mined or village-interaction record. Otherwise it adds 20 to the
 * counter and tries the stages from the highest threshold down: crumble, sapling, cobweb, moss.
 * The first stage that changes a block ends the call. Each stage reads its threshold from
 * ThresholdRegistry under this strategy's id and falls back to the matching constant.
 */
package ZaldeTia.lwm.livingworldmemory.evolution.strategy;

import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.decoration.DecorationRegistry;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionContext;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.ThresholdRegistry;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class AbandonmentStrategy implements EvolutionStrategy {

    /**
     * The check is strict greater-than, so a stat of exactly 2.0 still counts as idle.
     */
    private static final float RESET_ACTIVITY_THRESHOLD = 2.0F;
    /**
     * At 20 per accumulating call, moss becomes possible after 200 such calls, cobweb after 600,
     * sapling after 1000 and crumble after 1500, unless ThresholdRegistry overrides these values.
     */
    private static final float MOSS_THRESHOLD = 4_000F;
    private static final float COBWEB_THRESHOLD = 12_000F;
    private static final float SAPLING_THRESHOLD = 20_000F;
    private static final float CRUMBLE_THRESHOLD = 30_000F;

    // Peso mínimo de evidência estrutural para permitir
    // o desmoronamento, evitando colapso em spawns virgens.
    private static final float STRUCTURE_EVIDENCE_THRESHOLD = 20.0F;

    @Override
    public String id() {
        return "abandonment";
    }

    @Override
    public boolean isEnabled() {
        return LWMConfig.COMMON.enableAbandonmentSystem.get();
    }

    @Override
    public void evolve(EvolutionContext ctx) {

        float footsteps = ctx.memory().get(MemoryStat.FOOTSTEP_HEAT);
        float visits = ctx.memory().get(MemoryStat.PLAYER_VISITS);

        // Reset ABANDONMENT if area is active
        if (footsteps > RESET_ACTIVITY_THRESHOLD || visits > RESET_ACTIVITY_THRESHOLD) {
            // Any activity restarts the whole decay schedule from zero. The counter is written
            // before the history check, so even areas without history are reset.
            ctx.memory().set(MemoryStat.ABANDONMENT_TICKS, 0);
            return;
        }

        // Exige evidência estrutural mínima para acumular
        // abandono. Uma zona virgem (sem blocos colocados/minerados nem interações
        // de aldeia) não acumula ticks nem progride decaimento. Evita gerar
        // "ruínas" em áreas que nunca foram habitadas pelo jogador.
        boolean hasHistory = ctx.memory().get(MemoryStat.BLOCKS_PLACED) > 0f
                || ctx.memory().get(MemoryStat.BLOCKS_MINED) > 0f
                || ctx.memory().get(MemoryStat.VILLAGE_INTERACTION) > 0f;
        if (!hasHistory) return;

        // Otherwise accumulate abandonment
        ctx.memory().add(MemoryStat.ABANDONMENT_TICKS, 20);

        // The counter is re-read after the add, so this call's 20 already counts toward the stage
        // thresholds.
        float abandonment = ctx.memory().get(MemoryStat.ABANDONMENT_TICKS);

        // Staged decay
        if (tryCrumble(ctx, abandonment)) return;
        // A stage that fails on its threshold, its random draw or the block it finds falls
        // through. This means an area past 30000 can still get saplings, cobwebs or moss.
        if (trySapling(ctx, abandonment)) return;
        if (tryCobweb(ctx, abandonment)) return;
        tryMoss(ctx, abandonment);
    }

    // ---------------------------------------------------------
    // Moss Growth
    // ---------------------------------------------------------
    private boolean tryMoss(EvolutionContext ctx, float abandonment) {
        double threshold = ThresholdRegistry.getOrDefault(id(), "moss_threshold", MOSS_THRESHOLD);
        // Because of short-circuiting, no random value is drawn while the counter is below the
        // threshold. Once eligible, a draw above 0.05 skips the stage.
        if (abandonment < threshold || ctx.random().m_188501_() > 0.05f) return false;

        BlockPos top = ctx.randomColumnTop();
        BlockState current = ctx.level().m_8055_(top);

        BlockState mossy = null;
        // Only two block types are converted, each to its paired replacement. Any other block
        // leaves mossy null and the stage reports no change.
        if (current.m_60713_(Blocks.f_50652_)) mossy = Blocks.f_50079_.m_49966_();
        else if (current.m_60713_(Blocks.f_50222_)) mossy = Blocks.f_50223_.m_49966_();

        if (mossy == null) return false;

        ctx.level().m_46597_(top, mossy);
        return true;
    }

    // ---------------------------------------------------------
    // Cobweb Growth
    // ---------------------------------------------------------
    private boolean tryCobweb(EvolutionContext ctx, float abandonment) {
        double threshold = ThresholdRegistry.getOrDefault(id(), "cobweb_threshold", COBWEB_THRESHOLD);
        if (abandonment < threshold || ctx.random().m_188501_() > 0.05f) return false;

        BlockPos top = ctx.randomColumnTop();
        BlockPos above = top.m_7494_();

        // Either condition is enough: the block three above the column top carries the tag, or the
        // m_45527_ check on the position above is false.
        boolean enclosed = ctx.level().m_8055_(top.m_6630_(3))
                .m_204336_(BlockTags.f_13097_)
                || !ctx.level().m_45527_(above);

        BlockState currentAbove = ctx.level().m_8055_(above);

        // The cobweb goes only into a position whose state passes m_60795_, so an existing block
        // there is never replaced.
        if (enclosed && currentAbove.m_60795_()) {
            ctx.level().m_46597_(above, Blocks.f_50033_.m_49966_());
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------
    // Sapling Reclamation
    // ---------------------------------------------------------
    private boolean trySapling(EvolutionContext ctx, float abandonment) {
        double threshold = ThresholdRegistry.getOrDefault(id(), "sapling_threshold", SAPLING_THRESHOLD);
        // This stage uses a 0.03 chance, lower than the 0.05 used by moss and cobweb.
        if (abandonment < threshold || ctx.random().m_188501_() > 0.03f) return false;

        BlockPos top = ctx.randomColumnTop();
        BlockState current = ctx.level().m_8055_(top);
        BlockPos above = top.m_7494_();

        // The accepted floors include both moss inputs and their replacements, one block tag, and
        // two further block types.
        boolean plausibleRuinFloor =
                current.m_60713_(Blocks.f_50652_)
                        || current.m_60713_(Blocks.f_50222_)
                        || current.m_60713_(Blocks.f_50079_)
                        || current.m_60713_(Blocks.f_50223_)
                        || current.m_204336_(BlockTags.f_13090_)
                        || current.m_60713_(Blocks.f_152481_)
                        || current.m_60713_(Blocks.f_50546_);

        if (plausibleRuinFloor && ctx.level().m_8055_(above).m_60795_()) {
            // DecorationRegistry picks from the "ruin_sapling" pool, and the default state passed
            // here is used as its fallback.
            BlockState sapling = DecorationRegistry.pick("ruin_sapling", ctx.random(), Blocks.f_50746_.m_49966_());
            ctx.level().m_46597_(above, sapling);
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------
    // Crumble Effect (Structure Disintegration)
    // Exige: limiar de abandono alto e evidência estrutural mínima
    // no histórico do jogador
    // ---------------------------------------------------------
    private boolean tryCrumble(EvolutionContext ctx, float abandonment) {
        // Crumbling has three gates in order: the threshold, at least 20 placed blocks, and then a
        // 0.005 draw. The history check in evolve also admits areas that only have mining or
        // village records; the second gate excludes those here.
        double threshold = ThresholdRegistry.getOrDefault(id(), "crumble_threshold", CRUMBLE_THRESHOLD);
        // Gate principal: abandono TEM que ter atingido patamar real antes de qualquer ruína.
        if (abandonment < threshold) return false;

        // Gate de evidência estrutural: sem blocos colocados suficientes, não é construção
        // persistente — não merece virar "ruína". Protege mundos frescos/descobertos.
        if (ctx.memory().get(MemoryStat.BLOCKS_PLACED) < STRUCTURE_EVIDENCE_THRESHOLD) return false;

        // Gate de probabilidade base (raro).
        if (ctx.random().m_188501_() > 0.005f) return false;

        BlockPos top = ctx.randomColumnTop();
        BlockState current = ctx.level().m_8055_(top);

        // Somente materiais de construção desmoronam.
        boolean buildingMaterial =
                current.m_60713_(Blocks.f_50652_)
                        || current.m_60713_(Blocks.f_50222_)
                        || current.m_60713_(Blocks.f_50079_)
                        || current.m_60713_(Blocks.f_50223_)
                        || current.m_204336_(BlockTags.f_13090_)
                        || current.m_60713_(Blocks.f_50076_);

        if (!buildingMaterial) return false;

        // Unlike the cobweb and sapling stages, this replaces the column top itself rather than
        // the position above it.
        ctx.level().m_46597_(top, Blocks.f_50016_.m_49966_());
        return true;
    }
}
