// Stand-in for Minecraft 1.20.1's RedstoneTorchBlock (SRG names), not the real class.
package net.minecraft.world.level.block;

public class RedstoneTorchBlock extends Block {
    public RedstoneTorchBlock(String id) {
        super(id, false);
    }
}
