// Stand-in for Minecraft 1.20.1's BlockTags (SRG names), not the real class.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    /**
     * Members are fixed here, while real tags get theirs from loaded data.
     */
    public static final TagKey<Block> f_13106_ = tag("logs", Blocks.f_49999_);
    public static final TagKey<Block> f_13035_ = tag("leaves", Blocks.f_50050_);
    public static final TagKey<Block> f_13090_ = tag("planks", Blocks.f_50705_);
    public static final TagKey<Block> f_13097_ = tag("wooden_slabs");

    private BlockTags() {}

    private static TagKey<Block> tag(String name, Block... members) {
        return new TagKey<>(new ResourceLocation(name), Set.of(members));
    }
}
