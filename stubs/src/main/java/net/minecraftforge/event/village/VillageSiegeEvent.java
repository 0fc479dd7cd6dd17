// Stand-in for Forge 47's VillageSiegeEvent, not the real class.
package net.minecraftforge.event.village;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's event is cancelable; this stub is not.
 */
public class VillageSiegeEvent extends Event {
    private final Level level;
    private final Player player;

    public VillageSiegeEvent(Level level, Player player) {
        this.level = level;
        this.player = player;
    }

    public Level getLevel() { return level; }

    public Player getPlayer() { return player; }
}
