package ZaldeTia.lwm.livingworldmemory.decoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Central registry mapping a category name (e.g. "forest_undergrowth") to the
 * {@link DecorationSet} to place from. Seeded with built-in defaults when the
 * class is loaded; {@link DecorationReloadListener} can then overwrite any
 * category from datapacks.
 *
 * Every {@link #register} call made after {@link #resetToDefaults()} is
 * authoritative - there's no way to "merge" two sources for the same
 * category, last writer wins.
 */
public final class DecorationRegistry {

    /**
     * pick reads CATEGORIES. DEFAULTS holds the built-in seed and is never written after class
     * load, so a reset can always restore it.
     */
    private static final Map<String, DecorationSet> CATEGORIES = new HashMap<>();
    private static final Map<String, DecorationSet> DEFAULTS = new HashMap<>();

    static {
        // Weights are relative within one category: here all four are equal, so each comes up a
        // quarter of the time.
        registerDefault("forest_undergrowth", List.of(
                new Decoration(Blocks.f_50072_.m_49966_(), 1),
                new Decoration(Blocks.f_50073_.m_49966_(), 1),
                new Decoration(Blocks.f_50035_.m_49966_(), 1),
                new Decoration(Blocks.f_50034_.m_49966_(), 1)
        ));
        registerDefault("ruin_sapling", List.of(
                new Decoration(Blocks.f_50746_.m_49966_(), 1),
                new Decoration(Blocks.f_50748_.m_49966_(), 1),
                new Decoration(Blocks.f_50747_.m_49966_(), 1)
        ));
        registerDefault("village_flower", List.of(
                new Decoration(Blocks.f_50112_.m_49966_(), 1),
                new Decoration(Blocks.f_50111_.m_49966_(), 1)
        ));
        registerDefault("nature_recovery_flower", List.of(
                new Decoration(Blocks.f_50112_.m_49966_(), 1),
                new Decoration(Blocks.f_50034_.m_49966_(), 1),
                new Decoration(Blocks.f_50111_.m_49966_(), 1)
        ));
        // Weights 1 and 2 total 3, so the second entry is picked two times in three.
        registerDefault("mine_debris_light", List.of(
                new Decoration(Blocks.f_50033_.m_49966_(), 1),
                new Decoration(Blocks.f_49994_.m_49966_(), 2)
        ));

        // Runs after every registerDefault; without it, CATEGORIES would stay empty until the
        // first reset.
        resetToDefaults();
    }

    private DecorationRegistry() {}

    private static void registerDefault(String category, List<Decoration> entries) {
        DEFAULTS.put(category, new DecorationSet(entries));
    }

    /** Restores every category to its built-in default, discarding any prior datapack overrides. */
    public static void resetToDefaults() {
        // Clearing first also drops categories that exist only through register and have no
        // default.
        CATEGORIES.clear();
        CATEGORIES.putAll(DEFAULTS);
    }

    /** Registers (or overrides) a category. Used both for code-driven additions and datapack reloads. */
    public static void register(String category, DecorationSet set) {
        // Replaces the category's whole set, and entries are not merged with the previous set.
        CATEGORIES.put(category, set);
    }

    /**
     * Picks a block state for the given category, or {@code fallback} if the
     * category is unknown.
     */
    public static BlockState pick(String category, RandomSource random, BlockState fallback) {
        // An unknown category yields fallback rather than throwing, and a known category always
        // yields an entry because a set is never empty.
        DecorationSet set = CATEGORIES.get(category);
        return set != null ? set.pick(random).state() : fallback;
    }

    public static boolean hasCategory(String category) {
        return CATEGORIES.containsKey(category);
    }
}
