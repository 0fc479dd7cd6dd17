// Stand-in for Minecraft 1.20.1's Raider, not the real class.
package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Raider extends Mob {
    public Raider(Level level) {
        super(level);
    }
}
