/*
 * Rebuilds decoration categories from datapack JSON on every resource reload. First the registry
 * is reset to its built-in defaults, then each file that yields at least one usable entry replaces
 * its category's set as a whole. Problems are logged and skip only the offending entry or file,
 * and any exception while handling a file is caught so the remaining files still load.
 */
package ZaldeTia.lwm.livingworldmemory.decoration;

import ZaldeTia.lwm.livingworldmemory.LWMConstants;
import ZaldeTia.lwm.livingworldmemory.LivingWorldMemory;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.Block;

/**
 * Datapack JSON format, under {@code data/<namespace>/decorations/<name>.json};
 * the category is taken from the "category" field:
 * <pre>
 * {
 *   "category": "forest_undergrowth",
 *   "entries": [
 *     { "block": "minecraft:fern", "weight": 3 },
 *     { "block": "minecraft:grass", "weight": 1 }
 *   ]
 * }
 * </pre>
 * Unknown block ids are skipped with a warning instead of failing the whole
 * file.
 *
 * Files are only ever applied on top of the clean defaults reset at the start
 * of each reload, never additively, so an override from an earlier reload
 * never lingers.
 */
public class DecorationReloadListener extends SimpleJsonResourceReloadListener {

    /**
     * Names the resource folder that gets scanned, and is also the path part of id().
     */
    private static final String DIRECTORY = "decorations";

    public DecorationReloadListener() {
        // The Gson instance parses each file into a JsonElement, and the map of those elements is
        // what the apply method below receives.
        super(new Gson(), DIRECTORY);
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resourceMap, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Must run first: without it, a category overridden by a file that was later removed would
        // keep its old set.
        DecorationRegistry.resetToDefaults();

        int categoriesLoaded = 0;
        for (Map.Entry<ResourceLocation, JsonElement> entry : resourceMap.entrySet()) {
            try {
                JsonObject root = entry.getValue().getAsJsonObject();
                // A missing category field yields null here, so the file is skipped.
                String category = GsonHelper.m_13851_(root, "category", null);
                if (category == null) {
                    LivingWorldMemory.LOGGER.warn("Skipping decoration file {} — missing required 'category' field.", entry.getKey());
                    continue;
                }

                if (!root.has("entries") || !root.get("entries").isJsonArray()) {
                    LivingWorldMemory.LOGGER.warn("Skipping decoration file {} — missing or invalid 'entries' array.", entry.getKey());
                    continue;
                }

                List<Decoration> decorations = new ArrayList<>();
                JsonArray array = root.getAsJsonArray("entries");
                for (JsonElement el : array) {
                    // A non-object element makes getAsJsonObject throw, and a weight below 1 makes
                    // the Decoration constructor throw; either exception reaches the catch below,
                    // which drops the whole file so its category keeps the default.
                    JsonObject obj = el.getAsJsonObject();
                    String blockId = GsonHelper.m_13851_(obj, "block", null);
                    // An entry without a weight field gets weight 1.
                    int weight = GsonHelper.m_13824_(obj, "weight", 1);
                    if (blockId == null) continue;

                    ResourceLocation blockLoc = ResourceLocation.m_135820_(blockId);
                    // A null location or an id absent from the registry skips only this entry, not
                    // the file.
                    if (blockLoc == null || !BuiltInRegistries.f_256975_.m_7804_(blockLoc)) {
                        LivingWorldMemory.LOGGER.warn("Unknown block '{}' in decoration file {}, skipping entry.", blockId, entry.getKey());
                        continue;
                    }

                    Block block = BuiltInRegistries.f_256975_.m_7745_(blockLoc);
                    decorations.add(new Decoration(block.m_49966_(), weight));
                }

                if (decorations.isEmpty()) {
                    LivingWorldMemory.LOGGER.warn("Decoration file {} produced no valid entries — category '{}' keeps its default.", entry.getKey(), category);
                    continue;
                }

                // If two files name the same category, the file the loop reaches last wins,
                // because register overwrites.
                DecorationRegistry.register(category, new DecorationSet(decorations));
                categoriesLoaded++;
            } catch (Exception e) {
                LivingWorldMemory.LOGGER.error("Failed to parse decoration file {}", entry.getKey(), e);
            }
        }

        LivingWorldMemory.LOGGER.info("Living World Memory loaded {} decoration category override(s) from datapacks.", categoriesLoaded);
    }

    /**
     * Builds the listener's namespaced id from the mod id and the same DIRECTORY string.
     */
    public static ResourceLocation id() {
        return new ResourceLocation(LWMConstants.MOD_ID, DIRECTORY);
    }
}
