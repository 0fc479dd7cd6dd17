// Stand-in for Minecraft 1.20.1's Block (SRG names), not the real class.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final ResourceLocation id;
    private final boolean blocksMotion;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;

    /**
     * @param blocksMotion whether the block is solid (counts for the heightmaps and hides the sky)
     * @param defaults     each property followed by its default value
     */
    public Block(String id, boolean blocksMotion, Object... defaults) {
        this.id = new ResourceLocation(id);
        this.blocksMotion = blocksMotion;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (int i = 0; i < defaults.length; i += 2) {
            values.put((Property<?>) defaults[i], (Comparable<?>) defaults[i + 1]);
        }
        this.defaultState = stateOf(values);
        BuiltInRegistries.f_256975_.m_122965_(this.id, this);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public BlockState stateOf(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, v));
    }

    public boolean blocksMotion() {
        return blocksMotion;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
