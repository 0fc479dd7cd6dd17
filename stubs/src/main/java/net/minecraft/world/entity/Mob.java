// Stand-in for Minecraft 1.20.1's Mob, not the real class.
package net.minecraft.world.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(Level level) {
        super(level);
    }

    /** Host side: the mob's own random source, as spawning seeds it. */
    public Mob(Level level, RandomSource random) {
        super(level);
        this.f_19796_ = random;
    }
}
