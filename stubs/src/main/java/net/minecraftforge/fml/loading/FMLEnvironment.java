// Stand-in for Forge 47's FMLEnvironment, not the real class: the host sets the side it runs as.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** A single-player game runs as the client, with its server in the same process. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
