// Stand-in for Minecraft 1.20.1's TagKey, not the real record: it holds its member set itself.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation f_203868_, Set<T> members) {}
