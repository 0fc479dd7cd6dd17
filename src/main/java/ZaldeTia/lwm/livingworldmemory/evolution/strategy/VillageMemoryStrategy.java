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

/**
 * Reads {@code VILLAGE_INTERACTION} and {@code RAID_INTENSITY}:
 * <ul>
 *   <li><b>Peaceful long-term trade</b> (high interaction, almost no
 *       raids): sprouts flowers on grass.</li>
 *   <li><b>Frequent raids</b>: scars grass by replacing it with a worn
 *       ground block.</li>
 * </ul>
 */
public class VillageMemoryStrategy implements EvolutionStrategy {

    private static final float PROTECTION_THRESHOLD = 10f;
    private static final float RAID_SCAR_THRESHOLD = 8f;
    private static final int BELL_SEARCH_RADIUS = 24;

    @Override public String id() { return "village_memory"; }

    @Override public boolean isEnabled() { return LWMConfig.COMMON.enableVillageMemory.get(); }

    @Override
    public void evolve(EvolutionContext ctx) {
        float protectionThreshold = (float) ThresholdRegistry.getOrDefault(id(), "protection_threshold",
                PROTECTION_THRESHOLD);
        float raidScarThreshold = (float) ThresholdRegistry.getOrDefault(id(), "raid_scar_threshold",
                RAID_SCAR_THRESHOLD);
        float interaction = ctx.memory().get(MemoryStat.VILLAGE_INTERACTION);
        float raids = ctx.memory().get(MemoryStat.RAID_INTENSITY);
        // The method goes on when either value reaches its threshold.
        if (interaction < protectionThreshold && raids < raidScarThreshold) return;

        if (ctx.random().m_188501_() > 0.07f) return;

        BlockPos top = ctx.randomColumnTop();
        BlockState state = ctx.level().m_8055_(top);
        BlockPos above = top.m_7494_();

        // Peace needs raids below 1, whatever raidScarThreshold is set to. When interaction is
        // high and raids fall between 1 and the scar threshold, neither branch acts.
        boolean longPeace = interaction >= protectionThreshold && raids < 1f;
        boolean scarred = raids >= raidScarThreshold;

        // Both flags can be true only if the registry sets raidScarThreshold below 1. In that case
        // the scar is suppressed and the bloom branch runs.
        if (scarred && !longPeace && state.m_60713_(Blocks.f_50440_)) {
            // Scar — replace grass with worn ground.
            ctx.level().m_46597_(top, Blocks.f_50546_.m_49966_());
            return;
        }
        // The flower goes in the block above the grass, which must pass m_60795_().
        if (longPeace && state.m_60713_(Blocks.f_50440_) && ctx.level().m_8055_(above).m_60795_()) {
            // Bloom — pick a flower from the registry, falling back to a
            // default flower.
            BlockState flower = DecorationRegistry.pick("village_flower", ctx.random(),
                    Blocks.f_50112_.m_49966_());
            ctx.level().m_46597_(above, flower);
        }
    }
}
