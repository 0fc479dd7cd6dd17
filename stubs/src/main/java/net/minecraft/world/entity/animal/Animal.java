// Stand-in for Minecraft 1.20.1's Animal, not the real class.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Animal extends Mob {
    public Animal(Level level) {
        super(level);
    }
}
