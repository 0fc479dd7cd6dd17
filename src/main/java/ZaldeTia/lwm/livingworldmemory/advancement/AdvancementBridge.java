package ZaldeTia.lwm.livingworldmemory.advancement;

import ZaldeTia.lwm.livingworldmemory.memory.ChunkMemory;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers the custom advancement criterion and provides {@link #checkMilestones} for
 * stat-based advancement checks.
 */
public final class AdvancementBridge {
    private static final MemoryMilestoneTrigger TRIGGER = new MemoryMilestoneTrigger();

    /** The set of MemoryStats that gate advancement milestones. */
    private static final MemoryStat[] MILESTONE_STATS = {
            MemoryStat.FOOTSTEP_HEAT,
            MemoryStat.TREES_CHOPPED,
            MemoryStat.COMBAT_INTENSITY,
            MemoryStat.ABANDONMENT_TICKS,
            MemoryStat.VILLAGE_INTERACTION,
            MemoryStat.BOSS_FIGHTS,
            MemoryStat.MINING_INTENSITY,
            MemoryStat.SNOW_ACCUMULATION
    };

    private AdvancementBridge() {}

    /** Registers the milestone criterion trigger. */
    public static void register() {
        // Invoked once, from the enqueued common-setup work.
        CriteriaTriggers.m_10595_(TRIGGER);
    }

    /**
     * Fires the milestone trigger for every milestone stat with a positive value in the
     * given chunk memory.
     */
    public static void checkMilestones(ServerPlayer player, ChunkMemory memory) {
        for (MemoryStat stat : MILESTONE_STATS) {
            float value = memory.get(stat);
            // Zero and negative values are skipped, so even a criterion with min_value 0 needs a
            // positive stat to fire.
            if (value > 0f) {
                TRIGGER.trigger(player, stat, value);
            }
        }
    }
}
