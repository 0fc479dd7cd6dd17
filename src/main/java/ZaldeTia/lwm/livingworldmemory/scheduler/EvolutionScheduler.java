/*
 * Spreads chunk-memory evolution across server ticks, working only on chunks around players. Once
 * every 20 end-phase ticks the candidate queue is rebuilt from each level's players, the player's
 * own chunk gets footstep, time and weather increments, and old timestamps are pruned. On every
 * tick up to a configured budget of queued chunks is polled in rotation. Each polled chunk is
 * throttled through lastProcessedTick, keyed by a combined dimension-chunk value. processChunk
 * applies lazy decay, runs the registered strategies, then flags the store when anything changed.
 */
package ZaldeTia.lwm.livingworldmemory.scheduler;

import ZaldeTia.lwm.livingworldmemory.advancement.AdvancementBridge;
import ZaldeTia.lwm.livingworldmemory.chunk.WorldMemoryStore;
import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionContext;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionStrategyRegistry;
import ZaldeTia.lwm.livingworldmemory.memory.ChunkMemory;
import ZaldeTia.lwm.livingworldmemory.memory.DecayEngine;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;
import ZaldeTia.lwm.livingworldmemory.network.ChunkMemoryDebugPacket;
import ZaldeTia.lwm.livingworldmemory.network.DebugSubscriptionManager;
import ZaldeTia.lwm.livingworldmemory.network.NetworkHandler;
import ZaldeTia.lwm.livingworldmemory.util.DimensionChunkKey;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Tick-budgeted scheduler that spreads world-evolution across time.
 *
 * <ul>
 *   <li>Bounded per-tick work — never iterate the whole world.</li>
 *   <li>Avoid full world scans — work only on chunks that are near
 *       active players and have records.</li>
 *   <li>Lazy per-stat decay — applied only when a chunk is touched.</li>
 * </ul>
 */
public final class EvolutionScheduler {

    /**
     * One shared instance holds all queue, timestamp and counter state; the private constructor
     * keeps it the only one.
     */
    private static final EvolutionScheduler INSTANCE = new EvolutionScheduler();

    public static EvolutionScheduler getInstance() { return INSTANCE; }

    /**
     * key() folds the dimension id's hash into the upper 32 bits of the chunk value by XOR, so a
     * hash of 1 flips bit 32 of the chunk long.
     */
    private record ScheduledChunk(ServerLevel level, ChunkPos pos) {
        long key() {
            return DimensionChunkKey.combine(pos.m_45588_(),
                    level.m_46472_().m_135782_().hashCode());
        }
    }

    /** FIFO queue used for fair round-robin processing. */
    private final Deque<ScheduledChunk> candidateQueue = new ArrayDeque<>();

    /** Last tick each chunk was processed. */
    private final Map<Long, Long> lastProcessedTick = new HashMap<>();

    /**
     * Counts END phases only, so it is the scheduler's own tick clock for throttling and pruning,
     * separate from level game time.
     */
    private long tickCounter = 0;

    private EvolutionScheduler() {}

    // =========================================================================
    // Tick handler
    // =========================================================================

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        tickCounter++;

        MinecraftServer server = event.getServer();

        // Every 20 ticks, refill the work queue with chunks near players.
        if (tickCounter % 20 == 0) {
            // The queue is empty until the first rebuild at tick 20, so earlier ticks process
            // nothing.
            rebuildCandidateQueueFromPlayers(server);
            // Keep the lastProcessedTick map bounded.
            pruneStaleProcessedTicks();
        }

        int budget = LWMConfig.SERVER.tickBudgetChunksPerTick.get();
        int minInterval = LWMConfig.SERVER.minEvolutionIntervalTicks.get();

        int processed = 0;
        // Bound a full pass to one walk of the current queue so that
        // re-queued-early scans don't loop forever.
        int scanned = 0;
        // Each polled entry that is kept goes back to the tail, so the size snapshot limits the
        // loop to one rotation; with 50 queued, a budget of 8 and all throttled, 50 polls happen
        // and none are processed.
        int queueSizeAtStart = candidateQueue.size();
        while (processed < budget && scanned < queueSizeAtStart) {
            ScheduledChunk sc = candidateQueue.poll();
            if (sc == null) break;
            scanned++;
            // Chunks queued by a server that has since stopped are dropped.
            if (sc.level().m_7654_() != server) continue;
            long key = sc.key();
            Long last = lastProcessedTick.get(key);
            // Throttle: skip if processed too recently.
            if (last != null && (tickCounter - last) < minInterval) {
                // A throttled chunk keeps its place in the rotation instead of being lost until
                // the next rebuild.
                candidateQueue.addLast(sc);
                continue;
            }
            // Re-queue (fairness across many chunks).
            candidateQueue.addLast(sc);
            // The timestamp is set before processing, so a chunk with no memory record still uses
            // budget and is throttled.
            lastProcessedTick.put(key, tickCounter);
            processChunk(sc);
            processed++;
        }
    }

    /** Drop timestamps older than ten minimum evolution intervals. */
    private void pruneStaleProcessedTicks() {
        // With an interval of 200 the horizon is 2000 ticks; a pruned chunk is treated as never
        // processed on its next poll.
        long horizon = LWMConfig.SERVER.minEvolutionIntervalTicks.get() * 10L;
        lastProcessedTick.entrySet().removeIf(e -> (tickCounter - e.getValue()) > horizon);
    }

    private void processChunk(ScheduledChunk sc) {
        ServerLevel level = sc.level();
        ChunkPos pos = sc.pos();

        WorldMemoryStore store = WorldMemoryStore.get(level);
        // getIfPresent does not create records, so chunks never visited are skipped here.
        ChunkMemory memory = store.getIfPresent(pos);
        if (memory == null) return;

        // Lazy decay before strategies read values.
        DecayEngine.applyLazyDecay(memory, level.m_46467_());

        EvolutionContext ctx = new EvolutionContext(
                level, pos, memory, level.f_46441_, level.m_46467_());

        EvolutionStrategyRegistry.applyAll(ctx);

        // The store is flagged only when strategies changed the memory, and the dirty flag is
        // reset so the next pass starts clean.
        if (memory.isDirty()) {
            memory.clearDirty();
            store.markMutated();
        }
    }

    private void rebuildCandidateQueueFromPlayers(MinecraftServer server) {
        // Rebuilding from scratch drops the old rotation order; unprocessed chunks re-enter only
        // if still near a player.
        candidateQueue.clear();
        int radius = LWMConfig.SERVER.evolutionScanRadiusChunks.get();

        for (ServerLevel level : server.m_129785_()) {
            WorldMemoryStore store = WorldMemoryStore.get(level);
            for (ServerPlayer player : level.m_6907_()) {
                int pcx = player.m_146902_().f_45578_;
                int pcz = player.m_146902_().f_45579_;
                // A radius r covers (2r+1)² positions, e.g. 25 for r = 2; players close together
                // enqueue the same chunk twice, and when minInterval is above zero the second copy
                // is throttled.
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        ChunkPos pos = new ChunkPos(pcx + dx, pcz + dz);
                        if (level.m_7232_(pos.f_45578_, pos.f_45579_)) {
                            candidateQueue.add(new ScheduledChunk(level, pos));
                        }
                    }
                }

                // Drive footstep heat & occasional biome-based weather record.
                ChunkMemory memory = store.getOrCreate(player.m_146902_());
                // Decay is applied first so the increments land on up-to-date values.
                DecayEngine.applyLazyDecay(memory, level.m_46467_());
                memory.add(MemoryStat.FOOTSTEP_HEAT, 1f);
                // Adding 20 matches the 20-tick rebuild period, so this stat grows by about the
                // ticks a player stayed in the chunk.
                memory.add(MemoryStat.TIME_SPENT_TICKS, 20f);

                if (level.m_46471_()) {
                    var precipitation = level.m_204166_(player.m_20183_())
                            .m_203334_()
                            .m_264600_(player.m_20183_());
                    // Only RAIN or SNOW at the player's position adds to a stat; any other
                    // precipitation adds nothing.
                    if (precipitation == Biome.Precipitation.RAIN) {
                        memory.add(MemoryStat.RAIN_FREQUENCY, 1f);
                    } else if (precipitation == Biome.Precipitation.SNOW) {
                        memory.add(MemoryStat.SNOW_ACCUMULATION, 1f);
                    }
                }
                // The player's chunk was just changed, so the store is flagged on every call,
                // unlike processChunk.
                store.markMutated();
                AdvancementBridge.checkMilestones(player, memory);

                if (DebugSubscriptionManager.isSubscribed(player.m_20148_())) {
                    // Subscribed players get a fresh snapshot of their current chunk every 20
                    // ticks.
                    sendDebugSnapshot(player, memory, player.m_146902_());
                }
            }
        }
    }

    private void sendDebugSnapshot(ServerPlayer player, ChunkMemory memory, ChunkPos pos) {
        Map<MemoryStat, Float> snapshot = new EnumMap<>(MemoryStat.class);
        for (MemoryStat s : MemoryStat.values()) {
            float v = memory.get(s);
            // Values at or below 0.001, including zero, are left out of the packet.
            if (v > 0.001f) snapshot.put(s, v);
        }
        // The packet goes to this one player only.
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ChunkMemoryDebugPacket(pos.f_45578_, pos.f_45579_, snapshot));
    }

    public int getQueueSize() { return candidateQueue.size(); }

    public long getTickCounter() { return tickCounter; }
}
