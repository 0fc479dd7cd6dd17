/*
 * Keeps one ChunkMemory per chunk of a level, keyed by the chunk position packed into a long, and
 * persists them through Minecraft's saved data. get returns the level's store, load rebuilds it
 * from NBT, and the save override writes it back; both skip empty memories. Callers obtain
 * memories with getOrCreate or getIfPresent, change them, then call markMutated. JSON export and
 * import give a separate text format in which imported stats are added to existing ones.
 */
package ZaldeTia.lwm.livingworldmemory.chunk;

import ZaldeTia.lwm.livingworldmemory.LWMConstants;
import ZaldeTia.lwm.livingworldmemory.memory.ChunkMemory;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent world-scoped memory database.
 *
 * Minecraft stores mod data as {@link SavedData}. This class is therefore the boundary
 * between runtime-only Java objects and the NBT representation written into the world save.
 */
public class WorldMemoryStore extends SavedData {
    private static final String DATA_NAME = LWMConstants.MOD_ID;
    /**
     * A concurrent map keeps lookups and computeIfAbsent consistent if several threads touch the
     * store, and the save and export loops see a weakly consistent view rather than throwing.
     */
    private final Map<Long, ChunkMemory> chunkMemories = new ConcurrentHashMap<>();

    public static WorldMemoryStore get(ServerLevel level) {
        // Looks up saved data under DATA_NAME, passing load for data already in the save and the
        // constructor for a new empty store.
        return level.m_8895_().m_164861_(
                WorldMemoryStore::load,
                WorldMemoryStore::new,
                DATA_NAME
        );
    }

    public ChunkMemory getOrCreate(ChunkPos pos) {
        // Creates an empty ChunkMemory on first access; such entries stay in the map and are
        // counted until pruneEmpty runs, but save and export never write them while they are
        // empty.
        return chunkMemories.computeIfAbsent(pos.m_45588_(), ignored -> new ChunkMemory());
    }

    public ChunkMemory getIfPresent(ChunkPos pos) {
        return chunkMemories.get(pos.m_45588_());
    }

    public void pruneEmpty() {
        chunkMemories.entrySet().removeIf(entry -> entry.getValue().isEmpty());
    }

    public int loadedChunkMemoryCount() {
        return chunkMemories.size();
    }

    public void markMutated() {
        m_77762_();
    }

    /**
     * Returns a snapshot of all chunk memories.
     */
    public List<Map.Entry<ChunkPos, ChunkMemory>> snapshotEntries() {
        // Only the list is new: each value is the live ChunkMemory from the map, so edits made
        // through it change the store.
        List<Map.Entry<ChunkPos, ChunkMemory>> result = new ArrayList<>(chunkMemories.size());
        for (Map.Entry<Long, ChunkMemory> entry : chunkMemories.entrySet()) {
            result.add(Map.entry(new ChunkPos(entry.getKey()), entry.getValue()));
        }
        return result;
    }

    /**
     * Exports all non-empty chunk memory data as a JSON object.
     */
    public JsonObject exportToJson() {
        JsonObject root = new JsonObject();
        root.addProperty("version", LWMConstants.SAVE_DATA_VERSION);
        JsonArray chunks = new JsonArray();
        for (Map.Entry<Long, ChunkMemory> entry : chunkMemories.entrySet()) {
            ChunkMemory memory = entry.getValue();
            if (memory.isEmpty()) {
                continue;
            }
            ChunkPos pos = new ChunkPos(entry.getKey());
            JsonObject chunkObj = new JsonObject();
            chunkObj.addProperty("x", pos.f_45578_);
            chunkObj.addProperty("z", pos.f_45579_);
            chunkObj.addProperty("lastUpdateTick", memory.getLastUpdateTick());
            JsonObject stats = new JsonObject();
            for (MemoryStat stat : MemoryStat.values()) {
                float v = memory.get(stat);
                // Values at or below 0.0001, including negatives, are left out, and values are
                // read as stored, without lazy decay.
                if (v > 0.0001f) {
                    stats.addProperty(stat.name(), v);
                }
            }
            chunkObj.add("stats", stats);
            chunks.add(chunkObj);
        }
        root.add("chunks", chunks);
        root.addProperty("chunkCount", chunks.size());
        return root;
    }

    /**
     * Imports previously exported memory data from a JSON object.
     * Imported stat values are added to any existing chunk memory.
     * Returns the number of chunks imported.
     */
    public int importFromJson(JsonObject root) {
        if (!root.has("chunks") || !root.get("chunks").isJsonArray()) {
            return 0;
        }
        int count = 0;
        // Each element must be an object with x and z; a chunk listed twice, or a file imported
        // twice, adds its stats twice, e.g. 5 plus 5 gives 10.
        for (JsonElement element : root.getAsJsonArray("chunks")) {
            JsonObject chunkObj = element.getAsJsonObject();
            int x = chunkObj.get("x").getAsInt();
            int z = chunkObj.get("z").getAsInt();
            ChunkPos pos = new ChunkPos(x, z);
            ChunkMemory memory = getOrCreate(pos);
            if (chunkObj.has("lastUpdateTick")) {
                // Taking the maximum keeps the tick from moving backwards: an existing 1200 with
                // an imported 800 stays 1200.
                memory.touch(Math.max(memory.getLastUpdateTick(), chunkObj.get("lastUpdateTick").getAsLong()));
            }
            if (chunkObj.has("stats")) {
                JsonObject stats = chunkObj.getAsJsonObject("stats");
                for (MemoryStat stat : MemoryStat.values()) {
                    if (stats.has(stat.name())) {
                        memory.add(stat, stats.get(stat.name()).getAsFloat());
                    }
                }
            }
            count++;
        }
        // markMutated runs whenever a chunks array exists, even an empty one.
        markMutated();
        return count;
    }

    private static WorldMemoryStore load(CompoundTag tag) {
        WorldMemoryStore store = new WorldMemoryStore();
        // The format version is read but no migrations exist yet.
        tag.m_128451_("Version");
        // 10 is the NBT compound tag type.
        ListTag entries = tag.m_128437_("Chunks", 10);

        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.m_128728_(i);
            long packedChunkPos = entry.m_128454_("Pos");
            ChunkMemory memory = ChunkMemory.deserialize(entry.m_128469_("Memory"));
            if (!memory.isEmpty()) {
                // A Pos that appears twice keeps the later entry, and entries whose memory
                // deserializes empty are dropped.
                store.chunkMemories.put(packedChunkPos, memory);
            }
        }

        return store;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Writes the layout that load reads back: Version, then a Chunks list of compounds holding
        // Pos and Memory.
        tag.m_128405_("Version", LWMConstants.SAVE_DATA_VERSION);
        ListTag entries = new ListTag();

        for (Map.Entry<Long, ChunkMemory> entry : chunkMemories.entrySet()) {
            ChunkMemory memory = entry.getValue();
            if (memory.isEmpty()) {
                continue;
            }

            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128356_("Pos", entry.getKey());
            entryTag.m_128365_("Memory", memory.serialize());
            entries.add(entryTag);
        }

        tag.m_128365_("Chunks", entries);
        return tag;
    }
}
