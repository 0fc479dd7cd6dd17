package ZaldeTia.lwm.livingworldmemory.evolution;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds datapack-supplied threshold overrides for evolution strategies.
 *
 * <p>Strategies look up a value by {@code strategyId.key} at evolution time
 * via {@link #getOrDefault(String, String, double)}, falling back to their
 * built-in default if no datapack has overridden that key.
 *
 * <p>The registry is replaced wholesale by the reload listener from the
 * {@code data/<namespace>/evolution_thresholds/*.json} files. A new map is
 * swapped in atomically so reads never see a partially-applied reload.
 */
public final class ThresholdRegistry {

    // volatile ref swap = atomic replacement, cheap reads on hot path
    private static volatile Map<String, Double> overrides = new HashMap<>();

    private ThresholdRegistry() {}

    /**
     * Returns the override for {@code strategyId.key} if present, otherwise {@code defaultValue}.
     */
    public static double getOrDefault(String strategyId, String key, double defaultValue) {
        // The key must match the "strategyId.key" form the reload listener writes.
        Double v = overrides.get(strategyId + "." + key);
        return v != null ? v : defaultValue;
    }

    /**
     * Replaces all overrides atomically. Called by the reload listener after
     * parsing every JSON file under the resource directory.
     */
    static void replaceAll(Map<String, Double> newOverrides) {
        // The map is kept as given, without copying. Since reads take no lock, the caller must not
        // modify it after this call.
        overrides = newOverrides;
    }

    public static int overrideCount() {
        return overrides.size();
    }
}
