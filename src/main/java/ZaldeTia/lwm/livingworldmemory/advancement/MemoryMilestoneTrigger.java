package ZaldeTia.lwm.livingworldmemory.advancement;

import ZaldeTia.lwm.livingworldmemory.LWMConstants;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

import net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GsonHelper;

/**
 * A custom vanilla advancement criterion that fires when a player's chunk reaches a
 * minimum threshold for one of the {@link MemoryStat} enum values.
 *
 * <p>Datapack authors can reference this criterion in their own advancement JSON:
 * <pre>{@code
 * "criteria": {
 *   "deep_road": {
 *     "trigger": "livingworldmemory:memory_milestone",
 *     "conditions": { "stat": "FOOTSTEP_HEAT", "min_value": 500.0 }
 *   }
 * }
 * }</pre>
 */
public class MemoryMilestoneTrigger extends SimpleCriterionTrigger<MemoryMilestoneTrigger.TriggerInstance> {

    /**
     * Datapack JSON refers to this as livingworldmemory:memory_milestone. Renaming it breaks
     * existing advancements.
     */
    public static final ResourceLocation ID =
            new ResourceLocation(LWMConstants.MOD_ID, "memory_milestone");

    @Override
    public ResourceLocation m_7295_() {
        return ID;
    }

    @Override
    protected TriggerInstance m_7214_(JsonObject json, ContextAwarePredicate playerPredicate,
                                      DeserializationContext context) {
        String statName = GsonHelper.m_13906_(json, "stat");
        float minValue  = GsonHelper.m_13915_(json, "min_value");
        MemoryStat stat;
        try {
            // Names match case-insensitively: "footstep_heat" and "FOOTSTEP_HEAT" both resolve.
            // Locale.ROOT keeps upper-casing stable under locales such as Turkish.
            stat = MemoryStat.valueOf(statName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // An unknown name becomes a JsonSyntaxException, so the failure is reported against
            // this criterion.
            throw new JsonSyntaxException("Unknown MemoryStat '" + statName
                    + "' in memory_milestone advancement criteria");
        }
        return new TriggerInstance(playerPredicate, stat, minValue);
    }

    /**
     * Fires this trigger for the given player on every instance whose stat matches
     * {@code stat} and whose minimum is at most {@code value}.
     */
    public void trigger(ServerPlayer player, MemoryStat stat, float value) {
        // The predicate is tested per listening instance. Only instances for the same stat whose
        // threshold is reached succeed.
        m_66234_(player, instance -> instance.matches(stat, value));
    }

    // ── Trigger instance ───────────────────────────────────────────────────────

    public static class TriggerInstance extends AbstractCriterionTriggerInstance {
        private final MemoryStat stat;
        private final float minValue;

        public TriggerInstance(ContextAwarePredicate player, MemoryStat stat, float minValue) {
            super(MemoryMilestoneTrigger.ID, player);
            this.stat     = stat;
            this.minValue = minValue;
        }

        boolean matches(MemoryStat actualStat, float actualValue) {
            // The threshold is inclusive. With min_value 500, a value of 499.9 does not match, but
            // 500.0 does.
            return actualStat == stat && actualValue >= minValue;
        }
    }
}
