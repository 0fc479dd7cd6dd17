// Stand-in for Minecraft 1.20.1's ObserverBlock (SRG names), not the real class.
package net.minecraft.world.level.block;

public class ObserverBlock extends Block {
    public ObserverBlock(String id) {
        super(id, false);
    }
}
