// Stand-in for Minecraft 1.20.1's CriterionTriggerInstance (SRG names), not the real interface.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public interface CriterionTriggerInstance {
    ResourceLocation m_7294_();
}
