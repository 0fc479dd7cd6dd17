/*
 * Rebuilds the strategy threshold overrides on each datapack reload. Each file's numeric "values"
 * entries are flattened into keys of the form strategyId.key, and the finished map replaces
 * ThresholdRegistry's contents in one call. A missing strategy field skips the file with a
 * warning, a missing values object skips it silently, and a parse failure is logged without
 * stopping the other files. Because the map is built fresh each time, keys removed from the
 * datapacks are gone after the next reload.
 */
package ZaldeTia.lwm.livingworldmemory.evolution;

import ZaldeTia.lwm.livingworldmemory.LWMConstants;
import ZaldeTia.lwm.livingworldmemory.LivingWorldMemory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reloads datapack thresholds from
 * {@code data/<namespace>/evolution_thresholds/*.json}.
 *
 * <p>Each file declares the threshold overrides for one strategy: a {@code "strategy"}
 * id and a {@code "values"} object of numeric entries. Multiple files may target the
 * same strategy; for any keys they share, the file processed last wins.
 */
public class EvolutionThresholdsReloadListener extends SimpleJsonResourceReloadListener {

    /**
     * Serves both as the scanned folder and as the path of id(), keeping the two in step.
     */
    private static final String DIRECTORY = "evolution_thresholds";

    public EvolutionThresholdsReloadListener() {
        super(new Gson(), DIRECTORY);
    }

    /**
     * Receives the parsed JSON of every file in the directory, keyed by resource location; merged
     * is built locally and published only at the end.
     */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resourceMap,
                           ResourceManager resourceManager,
                           ProfilerFiller profiler) {
        Map<String, Double> merged = new HashMap<>();
        int filesLoaded = 0;

        for (var entry : resourceMap.entrySet()) {
            try {
                // getAsJsonObject throws if the file's root is not an object, and the catch below
                // logs that file and moves on.
                JsonObject root = entry.getValue().getAsJsonObject();
                String strategyId = GsonHelper.m_13851_(root, "strategy", null);
                if (strategyId == null) {
                    LivingWorldMemory.LOGGER.warn(
                            "Skipping {} \u2014 missing required 'strategy' field.",
                            entry.getKey());
                    continue;
                }
                if (!root.has("values") || !root.get("values").isJsonObject()) {
                    continue;
                }

                JsonObject values = root.getAsJsonObject("values");
                for (var kv : values.entrySet()) {
                    // Only numeric primitives are kept: "radius": 8 is stored as 8.0, while
                    // "radius": "8" or a nested object is ignored without a warning.
                    if (kv.getValue().isJsonPrimitive()
                            && kv.getValue().getAsJsonPrimitive().isNumber()) {
                        // For strategy "road" with values {"minTraffic": 12}, the key is
                        // "road.minTraffic"; a later file with the same key overwrites it, since
                        // put replaces.
                        merged.put(strategyId + "." + kv.getKey(),
                                kv.getValue().getAsDouble());
                    }
                }
                // Counts files that got through the values loop, including those whose values
                // object is empty.
                filesLoaded++;
            } catch (Exception e) {
                LivingWorldMemory.LOGGER.error(
                        "Failed to parse evolution threshold file {}", entry.getKey(), e);
            }
        }

        // Called even when merged is empty, which clears every earlier override.
        ThresholdRegistry.replaceAll(merged);
        LivingWorldMemory.LOGGER.info(
                "Living World Memory loaded {} threshold overrides from {} datapack file(s).",
                merged.size(), filesLoaded);
    }

    public static ResourceLocation id() {
        return new ResourceLocation(LWMConstants.MOD_ID, DIRECTORY);
    }
}
