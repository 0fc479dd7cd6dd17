// Stand-in for Minecraft 1.20.1's DiodeBlock, not the real class (repeaters and comparators extend it).
package net.minecraft.world.level.block;

public abstract class DiodeBlock extends Block {
    protected DiodeBlock(String id) {
        super(id, true);
    }
}
