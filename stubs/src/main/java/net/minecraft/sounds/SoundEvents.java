// Stand-in for Minecraft 1.20.1's SoundEvents (SRG names), not the real class.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder<SoundEvent> f_11689_ =
            Holder.m_205709_(new SoundEvent(new ResourceLocation("ambient.cave")));

    private SoundEvents() {}
}
