/*
 * Holds one chunk's per-stat float values, which default to zero, along with the tick its decay
 * was last applied and a dirty flag. Every value write goes through set, and add reads and then
 * sets, so any change marks the memory dirty; touch only moves the tick and leaves the flag alone.
 * serialize writes the nonzero stats by enum name plus the tick, and deserialize reads back only
 * names that still match a stat and starts clean.
 */
package ZaldeTia.lwm.livingworldmemory.memory;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * Mutable memory for one chunk: stat values, the last tick the
 * chunk's decay was applied, and a dirty flag for persistence.
 */
public class ChunkMemory {
    /**
     * EnumMap keyed by stat; a stat with no entry reads as 0 through get.
     */
    private final Map<MemoryStat, Float> values = new EnumMap<>(MemoryStat.class);
    private long lastUpdateTick;
    private boolean dirty;

    public float get(MemoryStat stat) {
        return values.getOrDefault(stat, 0f);
    }

    public void set(MemoryStat stat, float value) {
        values.put(stat, value);
        dirty = true;
    }

    public void add(MemoryStat stat, float amount) {
        set(stat, get(stat) + amount);
    }

    public long getLastUpdateTick() {
        return lastUpdateTick;
    }

    public void touch(long currentTick) {
        this.lastUpdateTick = currentTick;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void clearDirty() {
        this.dirty = false;
    }

    /** True when every stat is effectively zero. */
    public boolean isEmpty() {
        for (float v : values.values()) {
            // The 0.0001 tolerance lets leftover float residue count as empty, and a map with no
            // entries is empty too.
            if (Math.abs(v) > 0.0001f) return false;
        }
        return true;
    }

    public CompoundTag serialize() {
        CompoundTag tag = new CompoundTag();
        CompoundTag stats = new CompoundTag();
        for (Map.Entry<MemoryStat, Float> entry : values.entrySet()) {
            // Zero values are not written; on load they stay absent and still read as 0.
            if (entry.getValue() != 0f) {
                stats.m_128350_(entry.getKey().name(), entry.getValue());
            }
        }
        tag.m_128365_("Stats", stats);
        tag.m_128356_("LastUpdateTick", lastUpdateTick);
        return tag;
    }

    public static ChunkMemory deserialize(CompoundTag tag) {
        ChunkMemory memory = new ChunkMemory();
        CompoundTag stats = tag.m_128469_("Stats");
        for (MemoryStat stat : MemoryStat.values()) {
            // Stats saved under names that no longer exist in the enum are ignored, and stats
            // missing from the tag stay absent.
            if (stats.m_128441_(stat.name())) {
                // Writes the map directly instead of calling set, so loading does not mark the
                // memory dirty.
                memory.values.put(stat, stats.m_128457_(stat.name()));
            }
        }
        memory.lastUpdateTick = tag.m_128454_("LastUpdateTick");
        memory.dirty = false;
        return memory;
    }
}
