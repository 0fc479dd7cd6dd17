/*
 * Round-trips chunk memory and player reputation through saved data. Two levels share one map of
 * files: the first writes into it, and the second, built fresh over the same map, must read back
 * exactly the entries that carry information. Entries whose values are all zero are expected to be
 * dropped when saving.
 */
package ZaldeTia.lwm.livingworldmemory.chunk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ZaldeTia.lwm.livingworldmemory.TestHost;
import ZaldeTia.lwm.livingworldmemory.memory.ChunkMemory;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;
import ZaldeTia.lwm.livingworldmemory.reputation.PlayerReputationStore;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldMemoryStoreTest {

    @Test
    void memoryAndReputationSurviveASaveAndLoadLeavingEmptyEntriesOut(@TempDir Path world) {
        MinecraftServer server = TestHost.bareServer(world);
        Map<String, CompoundTag> files = new HashMap<>();
        // Passing the same files map to both levels is what lets the reloaded level see the first
        // level's save.
        ServerLevel level = new ServerLevel(server, Level.f_46428_, new DimensionDataStorage(files));
        ChunkMemory memory = WorldMemoryStore.get(level).getOrCreate(new ChunkPos(-3, 7));
        memory.set(MemoryStat.FOOTSTEP_HEAT, 42.5f);
        memory.set(MemoryStat.ABANDONMENT_TICKS, 9000f);
        memory.touch(1234L);
        // Chunk 1, 1 holds only a zero stat, so it counts as empty and must not survive the save.
        WorldMemoryStore.get(level).getOrCreate(new ChunkPos(1, 1)).set(MemoryStat.DEATHS, 0f);
        // The stats above were written on the ChunkMemory itself, so the store is marked as
        // changed before the data is saved.
        WorldMemoryStore.get(level).markMutated();
        UUID kept = UUID.randomUUID();
        UUID neutral = UUID.randomUUID();
        PlayerReputationStore.get(level).addReputation(kept, new ChunkPos(-3, 7), -5f, 1234L);
        // A zero reputation is neutral and, like the empty chunk, is left out, so only one player
        // is tracked after loading.
        PlayerReputationStore.get(level).addReputation(neutral, new ChunkPos(-3, 7), 0f, 1234L);

        level.m_8895_().m_78151_();
        // Built over the same files, this level can load only what the first level saved.
        ServerLevel reloaded = new ServerLevel(server, Level.f_46428_, new DimensionDataStorage(files));

        WorldMemoryStore store = WorldMemoryStore.get(reloaded);
        // Only chunk -3, 7 remains, and its 42.5 heat, its 9000 abandonment ticks and its last
        // update at tick 1234 all come back unchanged.
        assertEquals(1, store.loadedChunkMemoryCount());
        ChunkMemory loaded = store.getIfPresent(new ChunkPos(-3, 7));
        assertEquals(42.5f, loaded.get(MemoryStat.FOOTSTEP_HEAT));
        assertEquals(9000f, loaded.get(MemoryStat.ABANDONMENT_TICKS));
        assertEquals(1234L, loaded.getLastUpdateTick());
        assertNull(store.getIfPresent(new ChunkPos(1, 1)));
        PlayerReputationStore reputation = PlayerReputationStore.get(reloaded);
        assertEquals(1, reputation.trackedPlayerCount());
        assertEquals(-5f, reputation.getReputation(kept, new ChunkPos(-3, 7), 1234L));
    }
}
