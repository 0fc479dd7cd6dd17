// Stand-in for Minecraft 1.20.1's Registry (SRG names), not the real interface: a plain id -> value map.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public <V extends T> V m_122965_(ResourceLocation id, V value) {
        entries.putIfAbsent(id, value);
        return value;
    }

    public boolean m_7804_(ResourceLocation id) {
        return entries.containsKey(id);
    }

    public T m_7745_(ResourceLocation id) {
        return entries.get(id);
    }
}
