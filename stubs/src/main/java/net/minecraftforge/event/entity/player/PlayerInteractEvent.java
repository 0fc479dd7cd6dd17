// Stand-in for Forge 47's PlayerInteractEvent, not the real class.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;
    private final ItemStack stack;

    public PlayerInteractEvent(Player player, BlockPos pos, ItemStack stack) {
        super(player);
        this.pos = pos;
        this.stack = stack;
    }

    public Level getLevel() { return getEntity().m_9236_(); }

    public BlockPos getPos() { return pos; }

    /**
     * Returns the stored stack; Forge instead reads the item in the player's hand.
     */
    public ItemStack getItemStack() { return stack; }

    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player, BlockPos pos, ItemStack stack) {
            super(player, pos, stack);
        }
    }
}
