// Stand-in for Minecraft 1.20.1's ItemStack (SRG names), not the real class.
package net.minecraft.world.item;

public class ItemStack {
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean m_150930_(Item other) { return item == other; }
}
