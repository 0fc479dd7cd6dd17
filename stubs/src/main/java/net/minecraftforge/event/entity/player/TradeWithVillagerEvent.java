// Stand-in for Forge 47's TradeWithVillagerEvent, not the real class.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class TradeWithVillagerEvent extends PlayerEvent {
    public TradeWithVillagerEvent(Player player) {
        super(player);
    }
}
