// Stand-in for Minecraft 1.20.1's CriteriaTriggers (SRG names), not the real class: the criterion registry.
package net.minecraft.advancements;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class CriteriaTriggers {
    private static final Map<ResourceLocation, CriterionTrigger<?>> CRITERIA = new HashMap<>();

    private CriteriaTriggers() {}

    public static <T extends CriterionTrigger<?>> T m_10595_(T trigger) {
        if (CRITERIA.containsKey(trigger.m_7295_())) {
            throw new IllegalArgumentException("Duplicate criterion id " + trigger.m_7295_());
        }
        CRITERIA.put(trigger.m_7295_(), trigger);
        return trigger;
    }

    public static CriterionTrigger<?> m_10597_(ResourceLocation id) {
        return CRITERIA.get(id);
    }
}
