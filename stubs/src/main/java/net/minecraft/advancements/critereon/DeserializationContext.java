// Stand-in for Minecraft 1.20.1's DeserializationContext, not the real class: loot conditions are not rebuilt.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceLocation;

public class DeserializationContext {
    /** @param id the advancement being read */
    public DeserializationContext(ResourceLocation id) {}
}
