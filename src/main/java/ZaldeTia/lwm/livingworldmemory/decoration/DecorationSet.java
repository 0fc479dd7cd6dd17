package ZaldeTia.lwm.livingworldmemory.decoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.util.RandomSource;

/**
 * A weighted collection of {@link Decoration}s that a single feature/system
 * slot may choose from, so placement doesn't always use the exact same block.
 *
 * Never empty once constructed — {@link #pick} always has at least one entry
 * to return.
 */
public final class DecorationSet {

    private final List<Decoration> entries;
    private final int totalWeight;

    public DecorationSet(List<Decoration> entries) {
        if (entries.isEmpty()) {
            throw new IllegalArgumentException("A DecorationSet must have at least one entry.");
        }
        // The list is copied, so later changes to the caller's list don't affect picks.
        this.entries = List.copyOf(entries);
        // Each weight is at least 1, so totalWeight is never less than the entry count and never
        // zero.
        this.totalWeight = entries.stream().mapToInt(Decoration::weight).sum();
    }

    public Decoration pick(RandomSource random) {
        // The loop walks the cumulative weights until the roll falls below one. With weights 1 and
        // 2, roll 0 gives the first entry, and rolls 1 and 2 give the second.
        int roll = random.m_188503_(totalWeight);
        int cumulative = 0;
        for (Decoration entry : entries) {
            cumulative += entry.weight();
            if (roll < cumulative) {
                return entry;
            }
        }
        // Unreachable given the total-weight guarantee above, but never leave
        // a feature without output — fall back to the last entry rather than
        // returning null and forcing every caller to guard against it.
        return entries.get(entries.size() - 1);
    }

    public int size() {
        return entries.size();
    }

    /** Convenience for callers that may or may not have entries to build a set from. */
    public static Optional<DecorationSet> ofNullable(List<Decoration> entries) {
        // Null or empty input gives an empty Optional instead of the exception the constructor
        // throws.
        return entries == null || entries.isEmpty() ? Optional.empty() : Optional.of(new DecorationSet(new ArrayList<>(entries)));
    }
}
