// Stand-in for Minecraft 1.20.1's PistonBaseBlock, not the real class.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;

public class PistonBaseBlock extends Block {
    public PistonBaseBlock(String id) {
        super(id, true);
    }
}
