package ZaldeTia.lwm.livingworldmemory.reputation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Mutable per-player reputation scores, keyed by chunk. Mirrors
 * {@code ChunkMemory}'s lazy-decay model: reputation slowly relaxes toward
 * zero over time. Thread-safe via a ConcurrentHashMap.
 */
public class PlayerReputation {
    /** Per-tick exponential decay constant. */
    private static final double DECAY_RATE_PER_TICK = 0.000003;

    /**
     * Keys are packed chunk positions. Entries that decay to zero stay in the map as 0 and are
     * skipped only when saving.
     */
    private final Map<Long, Float> reputationByChunk = new ConcurrentHashMap<>();
    private volatile long lastUpdateTick;
    private volatile boolean dirty;

    public float get(long chunkPosLong) {
        return reputationByChunk.getOrDefault(chunkPosLong, 0f);
    }

    public void add(long chunkPosLong, float amount) {
        // Amounts are summed. A sum of exactly zero leaves a 0 entry rather than removing it.
        reputationByChunk.merge(chunkPosLong, amount, Float::sum);
        dirty = true;
    }

    public long getLastUpdateTick() {
        return lastUpdateTick;
    }

    /**
     * Moves the decay baseline without marking dirty.
     */
    public void touch(long currentTick) {
        this.lastUpdateTick = currentTick;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void clearDirty() {
        this.dirty = false;
    }

    /** True when every chunk entry is effectively zero, so the player entry can be pruned. */
    public boolean isEmpty() {
        for (float v : reputationByChunk.values()) {
            if (Math.abs(v) > 0.0001f) return false;
        }
        return true;
    }

    /**
     * Lazily relaxes all of this player's reputation values toward zero from
     * lastUpdateTick to currentTick, then advances lastUpdateTick.
     */
    public void applyLazyDecay(long currentTick, double globalMultiplier) {
        long elapsed = currentTick - lastUpdateTick;
        // If the clock has not advanced or went backwards, values and lastUpdateTick are left as
        // they are.
        if (elapsed <= 0) return;
        for (Map.Entry<Long, Float> entry : reputationByChunk.entrySet()) {
            float decayed = decayTowardZero(entry.getValue(), elapsed, globalMultiplier);
            // setValue on a ConcurrentHashMap entry writes through to the map.
            entry.setValue(decayed);
        }
        // Decay alone does not mark dirty.
        lastUpdateTick = currentTick;
    }

    /**
     * Exponential decay toward zero from either sign; snaps to exactly 0.0f
     * once the magnitude drops below 0.05.
     */
    static float decayTowardZero(float current, long elapsedTicks, double globalMultiplier) {
        if (elapsedTicks <= 0 || current == 0f) {
            return current;
        }
        // At multiplier 1.0 the half-life is ln 2 / 0.000003 ≈ 231,000 ticks. A value of 10
        // reaches the 0.05 cutoff after ln(200)/0.000003 ≈ 1.77 million ticks.
        double decayed = current * Math.exp(-DECAY_RATE_PER_TICK * globalMultiplier * elapsedTicks);
        return Math.abs(decayed) < 0.05 ? 0f : (float) decayed;
    }

    public CompoundTag serialize() {
        CompoundTag tag = new CompoundTag();
        ListTag entries = new ListTag();
        for (Map.Entry<Long, Float> entry : reputationByChunk.entrySet()) {
            // Zero entries are dropped; they read back as 0 anyway.
            if (entry.getValue() == 0f) continue;
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128356_("Chunk", entry.getKey());
            entryTag.m_128350_("Value", entry.getValue());
            entries.add(entryTag);
        }
        tag.m_128365_("Entries", entries);
        tag.m_128356_("LastUpdateTick", lastUpdateTick);
        return tag;
    }

    public static PlayerReputation deserialize(CompoundTag tag) {
        PlayerReputation reputation = new PlayerReputation();
        ListTag entries = tag.m_128437_("Entries", 10);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entryTag = entries.m_128728_(i);
            // If a chunk is listed twice, the last value wins.
            reputation.reputationByChunk.put(entryTag.m_128454_("Chunk"), entryTag.m_128457_("Value"));
        }
        reputation.lastUpdateTick = tag.m_128454_("LastUpdateTick");
        // Loaded state matches what was saved, so it starts clean.
        reputation.dirty = false;
        return reputation;
    }
}
