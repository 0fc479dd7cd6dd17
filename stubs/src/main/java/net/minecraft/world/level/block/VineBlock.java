// Stand-in for Minecraft 1.20.1's VineBlock (SRG names), not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class VineBlock extends Block {
    public static final BooleanProperty f_57834_ = BlockStateProperties.f_61368_;
    public static final BooleanProperty f_57835_ = BlockStateProperties.f_61369_;
    public static final BooleanProperty f_57836_ = BlockStateProperties.f_61370_;
    public static final BooleanProperty f_57837_ = BlockStateProperties.f_61371_;

    /**
     * Minecraft's VineBlock also has an up property, missing here.
     */
    public VineBlock(String id) {
        super(id, false, f_57834_, false, f_57835_, false, f_57836_, false, f_57837_, false);
    }
}
