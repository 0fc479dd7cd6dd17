// Stand-in for Minecraft 1.20.1's Blocks (SRG names), not the real class: the blocks the mod names, each registered as minecraft:<id>.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block f_50016_ = new Block("air", false);
    public static final Block f_50069_ = new Block("stone", true);
    public static final Block f_50122_ = new Block("granite", true);
    public static final Block f_50228_ = new Block("diorite", true);
    public static final Block f_50334_ = new Block("andesite", true);
    public static final Block f_50440_ = new Block("grass_block", true);
    public static final Block f_50493_ = new Block("dirt", true);
    public static final Block f_50546_ = new Block("coarse_dirt", true);
    public static final Block f_50652_ = new Block("cobblestone", true);
    public static final Block f_50705_ = new Block("oak_planks", true);
    public static final Block f_50746_ = new Block("oak_sapling", false);
    public static final Block f_50747_ = new Block("spruce_sapling", false);
    public static final Block f_50748_ = new Block("birch_sapling", false);
    /**
     * Water and lava are plain Blocks here with no level property, unlike Minecraft, where both
     * are LiquidBlocks with one.
     */
    public static final Block f_49990_ = new Block("water", false);
    public static final Block f_49991_ = new Block("lava", false);
    public static final Block f_49992_ = new Block("sand", true);
    public static final Block f_49994_ = new Block("gravel", true);
    public static final Block f_49999_ = new RotatedPillarBlock("oak_log");
    public static final Block f_50050_ = new Block("oak_leaves", true);
    public static final Block f_50033_ = new Block("cobweb", false);
    public static final Block f_50034_ = new Block("grass", false);
    public static final Block f_50035_ = new Block("fern", false);
    public static final Block f_50072_ = new Block("brown_mushroom", false);
    public static final Block f_50073_ = new Block("red_mushroom", false);
    public static final Block f_50076_ = new Block("bricks", true);
    public static final Block f_50079_ = new Block("mossy_cobblestone", true);
    public static final Block f_50111_ = new Block("dandelion", false);
    public static final Block f_50112_ = new Block("poppy", false);
    public static final Block f_50125_ = new Block("snow", false, BlockStateProperties.f_61417_, 1);
    /**
     * The oak fence is a plain Block here, without the connection and waterlogged properties of
     * Minecraft's FenceBlock.
     */
    public static final Block f_50132_ = new Block("oak_fence", true);
    public static final Block f_50156_ = new Block("rail", false);
    public static final Block f_50191_ = new VineBlock("vine");
    public static final Block f_50222_ = new Block("stone_bricks", true);
    public static final Block f_50223_ = new Block("mossy_stone_bricks", true);
    public static final Block f_50359_ = new Block("tall_grass", false);
    /**
     * The lantern is a plain Block here with no state properties, unlike Minecraft's LanternBlock,
     * which has hanging and waterlogged ones.
     */
    public static final Block f_50681_ = new Block("lantern", true);
    public static final Block f_50683_ = new CampfireBlock("campfire");
    public static final Block f_152481_ = new Block("dirt_path", true);
    public static final Block f_152496_ = new Block("tuff", true);
    public static final Block f_152497_ = new Block("calcite", true);
    public static final Block f_152543_ = new Block("moss_carpet", true);
    public static final Block f_152550_ = new Block("deepslate", true);

    private Blocks() {}
}
