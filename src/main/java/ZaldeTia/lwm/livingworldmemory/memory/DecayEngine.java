package ZaldeTia.lwm.livingworldmemory.memory;

import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;

/**
 * Lazy exponential decay. Instead of ticking every loaded chunk every tick,
 * decay is computed on demand as {@code value * exp(-rate * elapsedTicks)}.
 */
public final class DecayEngine {
    private DecayEngine() {
    }

    /** Applies lazy decay to a chunk's memory up to {@code currentTick}. */
    public static void applyLazyDecay(ChunkMemory memory, long currentTick) {
        long elapsed = currentTick - memory.getLastUpdateTick();
        // If the clock has not advanced or went backwards, values and lastUpdateTick are left as
        // they are.
        if (elapsed <= 0) return;

        double globalMultiplier = LWMConfig.SERVER.decaySpeedMultiplier.get();
        for (MemoryStat stat : MemoryStat.values()) {
            float current = memory.get(stat);
            if (current == 0f) continue;
            memory.set(stat, decayValue(current, stat.getDecayRate(), elapsed, globalMultiplier));
        }
        // Touch after decaying so the next call measures from now. Callers adding activity must
        // decay first, or the new amount would be decayed over the old gap.
        memory.touch(currentTick);
    }

    public static float decayValue(float current, MemoryStat.DecayRate rate, long elapsedTicks, double globalMultiplier) {
        if (rate == MemoryStat.DecayRate.NEVER_DECAYS_NATURALLY || elapsedTicks <= 0 || current == 0f) {
            return current;
        }
        double lambda = ratePerTick(rate) * globalMultiplier;
        double decayed = current * Math.exp(-lambda * elapsedTicks);
        // Snap values that have become negligible to zero.
        if (decayed < 0.01) return 0f;
        return (float) decayed;
    }

    /** Per-tick exponential decay constant (lambda) for each rate. */
    private static double ratePerTick(MemoryStat.DecayRate rate) {
        // Half-life is ln 2 / lambda: FAST ≈ 1,733 ticks, MEDIUM ≈ 8,664, SLOW ≈ 69,315, VERY_SLOW
        // ≈ 693,147.
        return switch (rate) {
            case FAST -> 0.0004;
            case MEDIUM -> 0.00008;
            case SLOW -> 0.00001;
            case VERY_SLOW -> 0.000001;
            case NEVER_DECAYS_NATURALLY -> 0.0;
        };
    }
}
