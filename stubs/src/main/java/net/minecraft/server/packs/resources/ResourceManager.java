// Stand-in for Minecraft 1.20.1's ResourceManager, not the real interface: the datapack folders of a server.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final List<Path> packs;

    public ResourceManager(List<Path> packs) {
        this.packs = packs;
    }

    /** Every {@code data/<namespace>/<directory>/<name>.json}, keyed {@code <namespace>:<name>}; a later pack wins. */
    public Map<ResourceLocation, Path> listJson(String directory) {
        // The real interface has no method by this name; it lists resources through listResources,
        // with Resource values rather than paths.
        Map<ResourceLocation, Path> found = new TreeMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(directory);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(f -> f.toString().endsWith(".json")).forEach(f -> {
                            String name = dir.relativize(f).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.m_135820_(
                                    ns.getFileName() + ":" + name.substring(0, name.length() - 5));
                            if (id != null) found.put(id, f);
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
