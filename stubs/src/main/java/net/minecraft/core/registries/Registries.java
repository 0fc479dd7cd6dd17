// Stand-in for Minecraft 1.20.1's Registries, not the real class: registry keys by name.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceLocation;

public final class Registries {
    public static final ResourceLocation DIMENSION = new ResourceLocation("dimension");

    private Registries() {}
}
