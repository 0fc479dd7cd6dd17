// Stand-in for Minecraft 1.20.1's ProfilerFiller, not the real interface: profiling is not rebuilt.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {};
}
