// Stand-in for Minecraft 1.20.1's SimpleJsonResourceReloadListener (SRG names), not the real class.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** Prepare: parses each JSON file of the directory; a file that does not parse is left out. */
    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> parsed = new HashMap<>();
        for (Map.Entry<ResourceLocation, Path> e : manager.listJson(directory).entrySet()) {
            try {
                parsed.put(e.getKey(), gson.fromJson(Files.readString(e.getValue()), JsonElement.class));
            } catch (IOException | JsonParseException ex) {
                System.err.println("Couldn't parse data file " + e.getKey() + " from " + e.getValue() + ": " + ex);
            }
        }
        return parsed;
    }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager manager) {
        // Prepare and apply run back to back on the caller's thread here, while the real listener
        // splits them between background and main executors.
        m_5787_(m_5944_(manager, ProfilerFiller.INACTIVE), manager, ProfilerFiller.INACTIVE);
    }
}
