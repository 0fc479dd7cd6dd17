// Stand-in for Minecraft 1.20.1's SimpleParticleType, not the real class.
package net.minecraft.core.particles;

public record SimpleParticleType(String id) implements ParticleOptions {}
