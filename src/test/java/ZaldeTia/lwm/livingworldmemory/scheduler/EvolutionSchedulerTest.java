package ZaldeTia.lwm.livingworldmemory.scheduler;

import static ZaldeTia.lwm.livingworldmemory.TestHost.stat;
import static ZaldeTia.lwm.livingworldmemory.memory.MemoryStat.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import ZaldeTia.lwm.livingworldmemory.TestHost;
import ZaldeTia.lwm.livingworldmemory.api.LivingWorldMemoryAPI;
import ZaldeTia.lwm.livingworldmemory.chunk.WorldMemoryStore;
import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionContext;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionStrategy;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.IntSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the scheduler through whole server ticks: a queue refill every 20th tick, a per-tick
 * budget, and a minimum interval per chunk.
 */
class EvolutionSchedulerTest {

    @AfterEach
    void resetConfig() {
        TestHost.resetConfig();
    }

    /** A level of its own (the scheduler keys chunks by dimension) having the chunks within one of 0, 0. */
    private static ServerLevel level(MinecraftServer server, String name) {
        ServerLevel level = new ServerLevel(server, ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("lwmtest", name)));
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) level.m_46597_(new BlockPos(cx * 16, 0, cz * 16), Blocks.f_50069_.m_49966_());
        }
        // Radius 1 around the player's chunk 0, 0 covers a 3 × 3 square of nine chunks.
        LWMConfig.SERVER.evolutionScanRadiusChunks.set(1);
        return level;
    }

    /** Ticks the server until the scheduler has just refilled its queue (every 20th tick). */
    private static void untilRefill(MinecraftServer server) {
        // The do-while ticks at least once, so back-to-back calls always advance to the next
        // refill, 20 ticks later.
        do server.tick(); while (EvolutionScheduler.getInstance().getTickCounter() % 20 != 0);
    }

    @Test
    void everyTwentyTicksPlayersLeaveFootstepsTimeAndWeatherAndTheirChunksAreQueued(@TempDir Path world) {
        MinecraftServer server = TestHost.bareServer(world);
        ServerLevel level = level(server, "weather");
        level.m_46597_(new BlockPos(40, 0, 40), Blocks.f_50069_.m_49966_()); // chunk 2, 2: out of the radius
        ServerPlayer player = new ServerPlayer(level, 0);
        player.m_6034_(8, 64, 8);
        server.login(player);
        level.setRaining(true);

        untilRefill(server);
        // These are the 3 × 3 chunks within radius 1; the extra chunk at 2, 2 is not among them.
        assertEquals(9, EvolutionScheduler.getInstance().getQueueSize());
        // One refill pass adds 1 footstep heat, 20 ticks of time spent and, while raining, 1 rain.
        // The tolerance covers decay between passes.
        assertEquals(1f, stat(level, 0, 0, FOOTSTEP_HEAT), 0.01f);
        assertEquals(20f, stat(level, 0, 0, TIME_SPENT_TICKS), 0.01f);
        assertEquals(1f, stat(level, 0, 0, RAIN_FREQUENCY), 0.01f);

        // Rain over a cold biome counts as snow, not rain.
        level.setBiome(new Biome(true, -0.5f));
        untilRefill(server);
        assertEquals(1f, stat(level, 0, 0, SNOW_ACCUMULATION), 0.01f);
        // Over this biome neither rain nor snow is recorded although it still rains, and nothing
        // is recorded without rain either. Both stay at 1, while footsteps count all four passes.
        level.setBiome(new Biome(false, 2f));
        untilRefill(server);
        level.setRaining(false);
        untilRefill(server);
        assertEquals(1f, stat(level, 0, 0, RAIN_FREQUENCY), 0.01f);
        assertEquals(1f, stat(level, 0, 0, SNOW_ACCUMULATION), 0.01f);
        assertEquals(4f, stat(level, 0, 0, FOOTSTEP_HEAT), 0.01f);
    }

    @Test
    void chunksQueuedByAStoppedServerAreNotEvolvedByTheNextOne(@TempDir Path world, @TempDir Path next) {
        MinecraftServer server = TestHost.bareServer(world);
        ServerLevel level = level(server, "stopped");
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) LivingWorldMemoryAPI.addStat(level, new ChunkPos(cx, cz), BLOCKS_PLACED, 5f);
        }
        ServerPlayer player = new ServerPlayer(level, 0);
        player.m_6034_(8, 64, 8);
        server.login(player);
        untilRefill(server);
        IntSupplier abandoning = () -> (int) WorldMemoryStore.get(level).snapshotEntries().stream()
                .filter(e -> e.getValue().get(ABANDONMENT_TICKS) > 0).count();
        // Only the four chunks within the refill tick's budget were evolved; the other five are
        // still queued.
        assertEquals(4, abandoning.getAsInt());

        MinecraftServer nextServer = TestHost.bareServer(next);
        // Ticks of a new server must not drain the old server's queue. Those ticks would have
        // reached the remaining five chunks within two ticks.
        for (int i = 0; i < 5; i++) nextServer.tick();
        assertEquals(4, abandoning.getAsInt());
    }

    @Test
    void eachTickProcessesAtMostTheBudgetNoChunkTwiceWithinTheIntervalAndDecaysBeforeStrategies(@TempDir Path world) {
        MinecraftServer server = TestHost.bareServer(world);
        ServerLevel level = level(server, "budget");
        // No chunk may be evolved again within 100 ticks of its last evolution.
        LWMConfig.SERVER.minEvolutionIntervalTicks.set(100);
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) LivingWorldMemoryAPI.addStat(level, new ChunkPos(cx, cz), BLOCKS_PLACED, 5f);
        }
        List<EvolutionContext> seen = new ArrayList<>();
        LivingWorldMemoryAPI.registerStrategy(new EvolutionStrategy() {
            public String id() { return "counting"; }
            public boolean isEnabled() { return true; }
            public void evolve(EvolutionContext ctx) {
                // Registration is not tied to a level, so the strategy keeps only this test's
                // contexts.
                if (ctx.level() == level) seen.add(ctx);
            }
        });
        ServerPlayer player = new ServerPlayer(level, 0);
        player.m_6034_(8, 64, 8);
        server.login(player);

        untilRefill(server);
        long start = level.m_46467_();
        server.tick();
        server.tick();
        // With a budget of 4 per tick, the nine chunks take ticks start, start + 1 and start + 2,
        // as 4, 4 and 1.
        assertEquals(List.of(4L, 4L, 1L), List.of(start, start + 1, start + 2).stream()
                .map(t -> seen.stream().filter(c -> c.gameTime() == t).count()).toList());
        assertEquals(9, new HashSet<>(seen.stream().map(EvolutionContext::chunkPos).toList()).size());
        // Decay is brought up to the current tick before any strategy sees the memory.
        seen.forEach(c -> assertEquals(c.gameTime(), c.memory().getLastUpdateTick(), "decayed up to now first"));

        // Through tick start + 99 no chunk is due again, even though refills keep queueing them.
        for (int i = 0; i < 97; i++) server.tick();
        assertEquals(9, seen.size());
        // At start + 100 the four chunks evolved at start are due again: 9 + 4 = 13.
        server.tick();
        assertEquals(13, seen.size());
    }
}
