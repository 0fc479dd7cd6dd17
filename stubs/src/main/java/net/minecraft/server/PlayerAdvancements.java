// Stand-in for Minecraft 1.20.1's PlayerAdvancements (SRG names), not the real class: one player's criteria.
package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonObject;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final Set<String> done = new HashSet<>();

    /**
     * Reads one criterion of an advancement ({@code {"trigger": …, "conditions": {…}}}) through
     * its registered trigger and starts listening for it, as advancements are loaded for a player.
     */
    public void listen(String advancement, String criterion, JsonObject json) {
        ResourceLocation id = new ResourceLocation(json.get("trigger").getAsString());
        register(CriteriaTriggers.m_10597_(id), advancement, criterion,
                json.has("conditions") ? json.getAsJsonObject("conditions") : new JsonObject());
    }

    private <T extends CriterionTriggerInstance> void register(CriterionTrigger<T> trigger, String advancement,
                                                               String criterion, JsonObject conditions) {
        if (trigger == null) throw new IllegalArgumentException("Unknown criterion trigger in " + advancement);
        T instance = trigger.m_5868_(conditions, new DeserializationContext(new ResourceLocation(advancement)));
        trigger.m_6467_(this, new CriterionTrigger.Listener<>(instance, advancement, criterion));
    }

    public boolean m_135988_(String advancement, String criterion) {
        return done.add(advancement + "/" + criterion);
    }

    public boolean isDone(String advancement, String criterion) {
        return done.contains(advancement + "/" + criterion);
    }
}
