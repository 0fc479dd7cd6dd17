/*
 * Keeps each player's per-chunk reputation in level saved data under one fixed name. Reads and
 * writes first bring that player's values up to the current tick by lazy decay with a multiplier
 * of 1.0. Adding also creates the player's entry if needed and marks the data for saving. Players
 * whose values are all near zero are dropped on load, skipped on save and removed from memory by
 * pruneEmpty.
 */
package ZaldeTia.lwm.livingworldmemory.reputation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-player reputation per chunk, persisted via SavedData. Keyed by player
 * UUID. The outer map is a ConcurrentHashMap and each player's
 * {@link PlayerReputation} is also concurrent.
 */
public class PlayerReputationStore extends SavedData {
    private static final String DATA_NAME = "livingworldmemory_reputation";

    private final Map<UUID, PlayerReputation> byPlayer = new ConcurrentHashMap<>();

    public static PlayerReputationStore get(ServerLevel level) {
        // Returns the level's stored instance. It is built by load from existing saved data, or by
        // the no-argument constructor when none exists.
        return level.m_8895_().m_164861_(PlayerReputationStore::load, PlayerReputationStore::new, DATA_NAME);
    }

    public float getReputation(UUID player, ChunkPos pos, long currentTick) {
        PlayerReputation reputation = byPlayer.get(player);
        // An unknown player reads as 0 and no entry is created for them.
        if (reputation == null) return 0f;
        reputation.applyLazyDecay(currentTick, 1.0);
        return reputation.get(pos.m_45588_());
    }

    public void addReputation(UUID player, ChunkPos pos, float amount, long currentTick) {
        PlayerReputation reputation = byPlayer.computeIfAbsent(player, k -> new PlayerReputation());
        reputation.applyLazyDecay(currentTick, 1.0);
        reputation.add(pos.m_45588_(), amount);
        // Sets the tick even when the decay returned early because elapsed was zero or negative.
        // If currentTick is earlier than the stored tick, this moves it back.
        reputation.touch(currentTick);
        // Flags the saved data as changed so the new value is written on the next save.
        m_77762_();
    }

    /** Drops players whose reputation has fully decayed back to zero. */
    public void pruneEmpty() {
        // isEmpty checks the values as stored, without decaying them first. A player whose values
        // would have reached zero but have not been decayed yet is kept.
        byPlayer.entrySet().removeIf(e -> e.getValue().isEmpty());
    }

    public int trackedPlayerCount() {
        return byPlayer.size();
    }

    private static PlayerReputationStore load(CompoundTag tag) {
        PlayerReputationStore store = new PlayerReputationStore();
        ListTag players = tag.m_128437_("Players", 10);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag playerTag = players.m_128728_(i);
            UUID id = playerTag.m_128342_("Id");
            PlayerReputation reputation = PlayerReputation.deserialize(playerTag.m_128469_("Reputation"));
            // A player whose every value loads as near zero is not restored.
            if (!reputation.isEmpty()) {
                store.byPlayer.put(id, reputation);
            }
        }
        return store;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag players = new ListTag();
        for (Map.Entry<UUID, PlayerReputation> entry : byPlayer.entrySet()) {
            // Players with nothing meaningful stored are left out of the saved list.
            if (entry.getValue().isEmpty()) continue;
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("Id", entry.getKey());
            playerTag.m_128365_("Reputation", entry.getValue().serialize());
            players.add(playerTag);
        }
        tag.m_128365_("Players", players);
        return tag;
    }
}
