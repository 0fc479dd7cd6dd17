// Stand-in for Minecraft 1.20.1's PreparableReloadListener, not the real interface: a reload runs in one call.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
