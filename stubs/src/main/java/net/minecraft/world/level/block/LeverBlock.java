// Stand-in for Minecraft 1.20.1's LeverBlock (SRG names), not the real class.
package net.minecraft.world.level.block;

public class LeverBlock extends Block {
    public LeverBlock(String id) {
        super(id, false);
    }
}
