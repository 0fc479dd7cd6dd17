// Stand-in for Minecraft 1.20.1's RedStoneWireBlock (SRG names), not the real class.
package net.minecraft.world.level.block;

public class RedStoneWireBlock extends Block {
    public RedStoneWireBlock(String id) {
        super(id, false);
    }
}
