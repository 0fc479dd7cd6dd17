// Stand-in for Minecraft 1.20.1's BuiltInRegistries (SRG names), not the real class.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = new Registry<>();

    static {
        // Bootstrap: every vanilla block is registered once Blocks is loaded.
        try {
            Class.forName("net.minecraft.world.level.block.Blocks");
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private BuiltInRegistries() {}
}
