// Stand-in for Minecraft 1.20.1's Items (SRG names), not the real class.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_42409_ = new Item();

    private Items() {}
}
