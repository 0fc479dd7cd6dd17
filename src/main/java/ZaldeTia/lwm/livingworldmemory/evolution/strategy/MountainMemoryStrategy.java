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
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Reads {@code MINING_INTENSITY} and slowly fills underground air pockets
 * in mined areas:
 *
 * <ul>
 *   <li>Long-abandoned areas get overgrowth.</li>
 *   <li>Otherwise a debris block is placed, chosen by how heavily the area
 *       was mined.</li>
 * </ul>
 *
 * <p>Only air pockets resting on natural stone-type blocks are touched.</p>
 */
public class MountainMemoryStrategy implements EvolutionStrategy {

    /**
     * Default minimum MINING_INTENSITY; the registry key "mining_threshold" overrides it.
     */
    private static final float MINING_THRESHOLD = 25f;
    /** From this MINING_INTENSITY on, the moderate debris set is used. */
    private static final float MODERATE_MINING_THRESHOLD = 50f;
    /** From this MINING_INTENSITY on, the heavy debris set is used. */
    private static final float HEAVY_MINING_THRESHOLD = 90f;
    /**
     * Default ABANDONMENT_TICKS at which overgrowth replaces debris; the registry key
     * "overgrowth_abandonment_threshold" overrides it.
     */
    private static final float OVERGROWTH_ABANDONMENT_THRESHOLD = 15000f;

    @Override public String id() { return "mountain_memory"; }

    @Override
    public boolean isEnabled() {
        return LWMConfig.COMMON.enableMountainMemory.get();
    }

    @Override
    public void evolve(EvolutionContext ctx) {
        float miningThreshold = (float) ThresholdRegistry.getOrDefault(id(), "mining_threshold",
                MINING_THRESHOLD);
        float mining = ctx.memory().get(MemoryStat.MINING_INTENSITY);
        // Areas below the threshold return here, before any random draw is taken.
        if (mining < miningThreshold) return;

        // Slow: only a 6% chance per call.
        if (ctx.random().m_188501_() > 0.06f) return;

        // A single sampling attempt; null means this call places nothing.
        BlockPos pos = findUndergroundAirPocket(ctx);
        if (pos == null) return;

        // High-abandonment areas grow over: fill the air pocket with
        // overgrowth instead of debris.
        float abandonment = ctx.memory().get(MemoryStat.ABANDONMENT_TICKS);
        float overgrowthThreshold = (float) ThresholdRegistry.getOrDefault(id(),
                "overgrowth_abandonment_threshold", OVERGROWTH_ABANDONMENT_THRESHOLD);
        // The abandonment check runs before the mining tiers, so an abandoned area gets overgrowth
        // whatever its MINING_INTENSITY.
        if (abandonment >= overgrowthThreshold) {
            BlockState overgrowth = ctx.random().m_188499_()
                    ? Blocks.f_152543_.m_49966_()
                    : Blocks.f_50033_.m_49966_();
            ctx.level().m_46597_(pos, overgrowth);
            return;
        }

        // Otherwise: place debris. Three tiers: light, moderate and heavy
        // mining each draw from their own set of blocks.
        float moderateThreshold = (float) ThresholdRegistry.getOrDefault(id(),
                "moderate_mining_threshold", MODERATE_MINING_THRESHOLD);
        float heavyThreshold = (float) ThresholdRegistry.getOrDefault(id(),
                "heavy_mining_threshold", HEAVY_MINING_THRESHOLD);
        BlockState debris;
        // Heavy is tested first. If the registry sets heavyThreshold at or below
        // moderateThreshold, the moderate set is never used.
        if (mining >= heavyThreshold) {
            // Heavy mining.
            debris = switch (ctx.random().m_188503_(4)) {
                case 0 -> Blocks.f_50681_.m_49966_();
                case 1 -> Blocks.f_50033_.m_49966_();
                case 2 -> Blocks.f_50156_.m_49966_();
                // default takes every result other than 0, 1 and 2, so debris is always assigned.
                default -> Blocks.f_50132_.m_49966_();
            };
        } else if (mining >= moderateThreshold) {
            // Moderate mining.
            debris = switch (ctx.random().m_188503_(3)) {
                case 0 -> Blocks.f_50132_.m_49966_();
                case 1 -> Blocks.f_50156_.m_49966_();
                default -> Blocks.f_49994_.m_49966_();
            };
        } else {
            // Light mining: debris picked from the decoration registry.
            debris = DecorationRegistry.pick("mine_debris_light", ctx.random(), Blocks.f_49994_.m_49966_());
        }
        ctx.level().m_46597_(pos, debris);
    }

    /**
     * Picks one column inside the chunk and one depth below its surface, then returns null at the
     * first failed check, with no retry.
     */
    private BlockPos findUndergroundAirPocket(EvolutionContext ctx) {
        // Shifting left by 4 multiplies by 16: chunk coordinate 3 gives 48 and -2 gives -32,
        // before the m_188503_(16) offset is added.
        int x = (ctx.chunkPos().f_45578_ << 4) + ctx.random().m_188503_(16);
        int z = (ctx.chunkPos().f_45579_ << 4) + ctx.random().m_188503_(16);
        int surfaceY = ctx.level().m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
        // Starts 4 below the OCEAN_FLOOR_WG height. With a surface of 70 this is 66 minus the
        // m_188503_(20) draw.
        int y = surfaceY - 4 - ctx.random().m_188503_(20);
        // Keeps the pocket at least 5 above m_141937_(). With that value at 0, any y below 5 is
        // rejected.
        if (y < ctx.level().m_141937_() + 5) return null;
        BlockPos pos = new BlockPos(x, y, z);
        if (!ctx.level().m_8055_(pos).m_60795_()) return null;
        BlockState below = ctx.level().m_8055_(pos.m_7495_());
        // The block below must be one of these three blocks, or the position is not used.
        return (below.m_60713_(Blocks.f_50069_) || below.m_60713_(Blocks.f_152550_) || below.m_60713_(Blocks.f_50652_))
                ? pos : null;
    }
}
