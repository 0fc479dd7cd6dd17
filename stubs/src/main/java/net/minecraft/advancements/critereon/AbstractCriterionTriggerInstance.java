// Stand-in for Minecraft 1.20.1's AbstractCriterionTriggerInstance, not the real class.
package net.minecraft.advancements.critereon;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractCriterionTriggerInstance implements CriterionTriggerInstance {
    /** @param criterion the trigger's id; @param player the player conditions (not rebuilt here) */
    public AbstractCriterionTriggerInstance(ResourceLocation criterion, ContextAwarePredicate player) {}
}
