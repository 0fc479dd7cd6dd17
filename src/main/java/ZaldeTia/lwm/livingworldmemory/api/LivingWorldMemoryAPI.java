package ZaldeTia.lwm.livingworldmemory.api;

import ZaldeTia.lwm.livingworldmemory.chunk.WorldMemoryStore;
import ZaldeTia.lwm.livingworldmemory.decoration.DecorationRegistry;
import ZaldeTia.lwm.livingworldmemory.decoration.DecorationSet;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionStrategyRegistry;
import ZaldeTia.lwm.livingworldmemory.memory.ChunkMemory;
import ZaldeTia.lwm.livingworldmemory.memory.DecayEngine;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;
import ZaldeTia.lwm.livingworldmemory.reputation.PlayerReputationStore;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * Public API entry point for other Minecraft mods that want to integrate with Living World Memory.
 *
 * <p>Typical usage from another mod:</p>
 * <pre>{@code
 * // Record village interaction in a chunk
 * LivingWorldMemoryAPI.addStat(level, new ChunkPos(pos), MemoryStat.VILLAGE_INTERACTION, 5f);
 *
 * // Read combat intensity
 * float intensity = LivingWorldMemoryAPI.getStat(level, new ChunkPos(pos), MemoryStat.COMBAT_INTENSITY);
 *
 * // Register a custom evolution strategy
 * LivingWorldMemoryAPI.registerStrategy(new MyCustomStrategy());
 * }</pre>
 */
public final class LivingWorldMemoryAPI {

    /**
     * Every call looks up the store from the given ServerLevel, so each level keeps its own chunk
     * and reputation data.
     */
    private LivingWorldMemoryAPI() {}

    /**
     * Returns the current lazily-decayed value for the given stat in the given chunk.
     * Returns {@code 0} if no memory exists for that chunk.
     */
    public static float getStat(ServerLevel level, ChunkPos pos, MemoryStat stat) {
        WorldMemoryStore store = WorldMemoryStore.get(level);
        // This reads without creating an entry, so querying an untouched chunk does not grow the
        // store.
        ChunkMemory memory = store.getIfPresent(pos);
        if (memory == null) return 0f;
        // Decay is brought up to the current tick before reading, so the result is the decayed
        // value rather than the last stored one.
        DecayEngine.applyLazyDecay(memory, level.m_46467_());
        return memory.get(stat);
    }

    /**
     * Adds {@code amount} to the given stat in the given chunk. Creates a memory entry
     * if one does not exist yet.
     */
    public static void addStat(ServerLevel level, ChunkPos pos, MemoryStat stat, float amount) {
        WorldMemoryStore store = WorldMemoryStore.get(level);
        ChunkMemory memory = store.getOrCreate(pos);
        // The stored value is decayed up to now before the amount is added. touch follows, so the
        // next lazy decay starts from this tick.
        DecayEngine.applyLazyDecay(memory, level.m_46467_());
        memory.add(stat, amount);
        memory.touch(level.m_46467_());
        // Every mutating path here, in setStat and in importFromJson, ends with markMutated.
        store.markMutated();
    }

    /**
     * Sets the stored value for the given stat in the given chunk. Creates a memory entry
     * if one does not exist yet.
     */
    public static void setStat(ServerLevel level, ChunkPos pos, MemoryStat stat, float value) {
        WorldMemoryStore store = WorldMemoryStore.get(level);
        ChunkMemory memory = store.getOrCreate(pos);
        DecayEngine.applyLazyDecay(memory, level.m_46467_());
        // This replaces the decayed value outright. A zero does not remove the chunk's entry; only
        // pruneEmpty and saving skip entries that report isEmpty.
        memory.set(stat, value);
        memory.touch(level.m_46467_());
        store.markMutated();
    }

    /**
     * Returns {@code true} if non-empty memory data exists for the given chunk.
     */
    public static boolean hasMemory(ServerLevel level, ChunkPos pos) {
        ChunkMemory memory = WorldMemoryStore.get(level).getIfPresent(pos);
        // This checks stored state without applying decay first, unlike getStat.
        return memory != null && !memory.isEmpty();
    }

    /**
     * Registers an external {@link EvolutionStrategy}.
     */
    public static void registerStrategy(EvolutionStrategy strategy) {
        EvolutionStrategyRegistry.register(strategy);
    }

    /**
     * Registers a custom {@link DecorationSet} under the given category key.
     * Use a namespaced identifier (e.g. {@code "mymod:custom_culture"}) to avoid collisions.
     */
    public static void registerDecorationCategory(String category, DecorationSet decorations) {
        DecorationRegistry.register(category, decorations);
    }

    /**
     * Returns the player's current reputation in the given chunk.
     */
    public static float getPlayerReputation(ServerLevel level, ChunkPos pos, UUID playerId) {
        // Reputation lives in its own per-level store, separate from chunk stats.
        return PlayerReputationStore.get(level)
                .getReputation(playerId, pos, level.m_46467_());
    }

    /**
     * Adds to a player's reputation in the given chunk.
     */
    public static void addPlayerReputation(ServerLevel level, ChunkPos pos,
                                            UUID playerId, float amount) {
        PlayerReputationStore.get(level)
                .addReputation(playerId, pos, amount, level.m_46467_());
    }
}
