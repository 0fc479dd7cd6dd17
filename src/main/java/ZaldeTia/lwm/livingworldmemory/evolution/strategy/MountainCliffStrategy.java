package ZaldeTia.lwm.livingworldmemory.evolution.strategy;

import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionContext;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.ThresholdRegistry;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Mountain/Cliff — Diferencia o comportamento de superfície baseado em altitude.
 *
 * Atua apenas sobre rocha exposta no topo da coluna, acima de Y ~95:
 *
 *  - Mineração intensa espalha detritos soltos sobre a rocha (deslizamentos)
 *  - Permanência prolongada e sem mineração faz trepadeiras crescerem nas
 *    faces expostas
 */
public class MountainCliffStrategy implements EvolutionStrategy {

    // Altitude a partir da qual o sistema diferencia superfícies de montanha
    private static final int   ELEVATION_THRESHOLD         = 95;

    // Tempo de permanência necessário para as trepadeiras crescerem
    private static final float WEATHERING_QUIET_THRESHOLD  = 600f;

    // Mineração acima deste valor provoca deslizamentos
    private static final float ROCKSLIDE_MINING_THRESHOLD  = 60f;

    // Mineração a partir deste valor impede o crescimento de trepadeiras
    private static final float PEACEFUL_GUARD              = 5f;

    @Override
    public String id() { return "mountain_cliff"; }

    @Override
    public boolean isEnabled() { return LWMConfig.COMMON.enableMountainMemory.get(); }

    @Override
    public void evolve(EvolutionContext ctx) {

        // The cast truncates an override such as 95.9 down to 95.
        int elevationThreshold = (int) ThresholdRegistry.getOrDefault(id(), "elevation_threshold", ELEVATION_THRESHOLD);
        BlockPos top = ctx.randomColumnTop();
        // Only a top strictly below the threshold is skipped, so Y equal to the threshold is
        // included.
        if (top.m_123342_() < elevationThreshold) return; // só opera na zona montanhosa

        BlockState current = ctx.level().m_8055_(top);
        if (!isExposedRock(current)) return; // só rocha exposta

        float mining = ctx.memory().get(MemoryStat.MINING_INTENSITY);
        float rockslideThreshold = (float) ThresholdRegistry.getOrDefault(id(), "rockslide_mining_threshold", ROCKSLIDE_MINING_THRESHOLD);

        // Mineração muito intensa → detritos soltos sobre a rocha
        if (mining >= rockslideThreshold && ctx.random().m_188501_() < 0.04f) {
            BlockPos above = top.m_7494_();
            if (ctx.level().m_8055_(above).m_60795_()) {
                BlockState scatter = ctx.random().m_188499_()
                        ? Blocks.f_49994_.m_49966_()
                        : Blocks.f_50652_.m_49966_();
                ctx.level().m_46597_(above, scatter);
            }
            return; // não cria trepadeiras na mesma rodada
        }

        float timeSpent = ctx.memory().get(MemoryStat.TIME_SPENT_TICKS);
        float weatheringThreshold = (float) ThresholdRegistry.getOrDefault(id(), "weathering_quiet_threshold", WEATHERING_QUIET_THRESHOLD);
        float peacefulGuard = (float) ThresholdRegistry.getOrDefault(id(), "peaceful_guard", PEACEFUL_GUARD);

        // Apenas com permanência prolongada e sem mineração relevante
        if (timeSpent < weatheringThreshold) return;
        // The comparison is at-or-above, so mining from peaceful_guard up to the rockslide
        // threshold produces neither debris nor vines.
        if (mining >= peacefulGuard) return;
        if (ctx.random().m_188501_() > 0.03f) return;

        // Trepadeiras crescem numa face exposta da rocha
        growVineOnExposedFace(ctx, top);
    }

    /**
     * f_50652_ is both in this list and one of the two scatter choices.
     */
    private boolean isExposedRock(BlockState state) {
        return state.m_60713_(Blocks.f_50069_)
                || state.m_60713_(Blocks.f_152550_)
                || state.m_60713_(Blocks.f_50334_)
                || state.m_60713_(Blocks.f_50228_)
                || state.m_60713_(Blocks.f_50122_)
                || state.m_60713_(Blocks.f_152496_)
                || state.m_60713_(Blocks.f_152497_)
                || state.m_60713_(Blocks.f_50652_);
    }

    /**
     * Tries the four horizontal directions once each, starting at a random index and wrapping with
     * modulo. The first neighbour that passes m_60795_ gets a vine face keyed by dir.m_122424_(),
     * and then the method stops. If no neighbour qualifies, nothing changes.
     */
    private void growVineOnExposedFace(EvolutionContext ctx, BlockPos rockPos) {
        Direction[] directions =
                Direction.Plane.HORIZONTAL.m_122557_()
                        .toArray(Direction[]::new);

        // Começa por uma direção horizontal aleatória
        int start = ctx.random().m_188503_(directions.length);
        for (int i = 0; i < directions.length; i++) {
            Direction dir = directions[(start + i) % directions.length];
            BlockPos neighborPos = rockPos.m_121945_(dir);
            if (ctx.level().m_8055_(neighborPos).m_60795_()) {
                BooleanProperty faceProperty = vinePropertyFor(dir.m_122424_());
                if (faceProperty == null) continue;

                BlockState existingVine = ctx.level().m_8055_(neighborPos);
                // If the neighbour already holds f_50191_, the face is added to its existing
                // state; otherwise it starts from a fresh default state.
                BlockState vineState = existingVine.m_60713_(Blocks.f_50191_)
                        ? existingVine.m_61124_(faceProperty, true)
                        : Blocks.f_50191_.m_49966_().m_61124_(faceProperty, true);
                ctx.level().m_46597_(neighborPos, vineState);
                return;
            }
        }
    }

    /**
     * Non-horizontal directions map to null, and the caller skips them.
     */
    private BooleanProperty vinePropertyFor(Direction dir) {
        return switch (dir) {
            case NORTH -> VineBlock.f_57834_;
            case SOUTH -> VineBlock.f_57836_;
            case EAST  -> VineBlock.f_57835_;
            case WEST  -> VineBlock.f_57837_;
            default    -> null;
        };
    }
}
