// Stand-in for Minecraft 1.20.1's CriterionTrigger (SRG names), not the real interface.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    ResourceLocation m_7295_();

    void m_6467_(PlayerAdvancements advancements, Listener<T> listener);

    T m_5868_(JsonObject conditions, DeserializationContext context);

    /** One criterion of one advancement, waiting for its trigger. */
    record Listener<T extends CriterionTriggerInstance>(T f_13677_, String advancement, String criterion) {
        public void m_13686_(PlayerAdvancements advancements) {
            advancements.m_135988_(advancement, criterion);
        }
    }
}
