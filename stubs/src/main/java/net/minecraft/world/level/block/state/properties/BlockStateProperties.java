// Stand-in for Minecraft 1.20.1's BlockStateProperties (SRG names), not the real class.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
    public static final BooleanProperty f_61368_ = BooleanProperty.m_61465_("north");
    public static final BooleanProperty f_61369_ = BooleanProperty.m_61465_("east");
    public static final BooleanProperty f_61370_ = BooleanProperty.m_61465_("south");
    public static final BooleanProperty f_61371_ = BooleanProperty.m_61465_("west");
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.m_61587_("axis", Direction.Axis.class);
    public static final IntegerProperty f_61417_ = IntegerProperty.m_61631_("layers", 1, 8);
    public static final IntegerProperty f_61409_ = IntegerProperty.m_61631_("age", 0, 7);

    private BlockStateProperties() {}
}
