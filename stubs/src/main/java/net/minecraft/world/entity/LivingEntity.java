// Stand-in for Minecraft 1.20.1's LivingEntity (SRG names), not the real class.
package net.minecraft.world.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    public RandomSource m_217043_() { return f_19796_; }
}
