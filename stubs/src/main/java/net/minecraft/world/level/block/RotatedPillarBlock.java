// Stand-in for Minecraft 1.20.1's RotatedPillarBlock (SRG names), not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class RotatedPillarBlock extends Block {
    public static final EnumProperty<Direction.Axis> f_55923_ = BlockStateProperties.f_61365_;

    public RotatedPillarBlock(String id) {
        super(id, true, f_55923_, Direction.Axis.Y);
    }
}
