// Stand-in for Minecraft 1.20.1's SimpleCriterionTrigger (SRG names), not the real class.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends AbstractCriterionTriggerInstance> implements CriterionTrigger<T> {
    private final Map<PlayerAdvancements, List<Listener<T>>> players = new HashMap<>();

    @Override
    public void m_6467_(PlayerAdvancements advancements, Listener<T> listener) {
        players.computeIfAbsent(advancements, a -> new ArrayList<>()).add(listener);
    }

    /** Reads the conditions; any "player" condition matches every player here. */
    @Override
    public final T m_5868_(JsonObject conditions, DeserializationContext context) {
        return m_7214_(conditions, ContextAwarePredicate.f_285567_, context);
    }

    protected abstract T m_7214_(JsonObject json, ContextAwarePredicate player, DeserializationContext context);

    /** Awards each of the player's waiting criteria whose instance matches. */
    protected void m_66234_(ServerPlayer player, Predicate<T> test) {
        List<Listener<T>> listeners = players.get(player.m_8960_());
        if (listeners == null) return;
        for (Listener<T> listener : List.copyOf(listeners)) {
            if (test.test(listener.f_13677_())) listener.m_13686_(player.m_8960_());
        }
    }
}
