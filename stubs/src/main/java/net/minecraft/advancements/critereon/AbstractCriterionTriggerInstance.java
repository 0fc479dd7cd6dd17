// Stand-in for Minecraft 1.20.1's AbstractCriterionTriggerInstance (SRG names), not the real class.
package net.minecraft.advancements.critereon;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractCriterionTriggerInstance implements CriterionTriggerInstance {
    private final ResourceLocation criterion;

    public AbstractCriterionTriggerInstance(ResourceLocation criterion, ContextAwarePredicate player) {
        this.criterion = criterion;
    }

    @Override
    public ResourceLocation m_7294_() {
        return criterion;
    }
}
