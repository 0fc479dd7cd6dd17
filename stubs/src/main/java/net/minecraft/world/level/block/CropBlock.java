// Stand-in for Minecraft 1.20.1's CropBlock (SRG names), not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty f_52244_ = BlockStateProperties.f_61409_;

    public CropBlock(String id) {
        super(id, false, f_52244_, 0);
    }

    public boolean m_52307_(BlockState state) {
        // The limit is fixed at 7, unlike Minecraft, where the maximum comes from getMaxAge.
        return state.m_61143_(f_52244_) >= 7;
    }
}
