// Stand-in for Minecraft 1.20.1's CompoundTag (SRG names), not the real class. A missing key reads as 0 / empty.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public byte m_7060_() {
        return 10;
    }

    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128356_(String key, long value) { values.put(key, value); }
    public void m_128350_(String key, float value) { values.put(key, value); }
    /**
     * The UUID is kept as a Java object here, while the real tag stores it as an int array of
     * four.
     */
    public void m_128362_(String key, UUID value) { values.put(key, value); }
    public Tag m_128365_(String key, Tag value) { values.put(key, value); return value; }

    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public long m_128454_(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public float m_128457_(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0f; }
    public UUID m_128342_(String key) {
        if (values.get(key) instanceof UUID id) return id;
        throw new IllegalArgumentException("Expected UUID-Tag to be of length 4, but found 0");
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under {@code key} if its elements are of {@code type}, else an empty list. */
    public ListTag m_128437_(String key, int type) {
        if (values.get(key) instanceof ListTag list
                && (list.isEmpty() || list.stream().allMatch(t -> t.m_7060_() == type))) {
            return list;
        }
        return new ListTag();
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }
}
