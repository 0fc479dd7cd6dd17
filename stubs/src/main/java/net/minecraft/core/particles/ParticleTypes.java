// Stand-in for Minecraft 1.20.1's ParticleTypes (SRG names), not the real class.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_175832_ = new SimpleParticleType("spore_blossom_air");
    public static final SimpleParticleType f_175827_ = new SimpleParticleType("glow");
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("mycelium");

    private ParticleTypes() {}
}
