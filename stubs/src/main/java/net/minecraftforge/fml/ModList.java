// Stand-in for Forge 47's ModList, not the real class: the ids of the mods the host loaded.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host side: a mod was found and loaded. */
    public void add(String modId) {
        loaded.add(modId);
    }
}
