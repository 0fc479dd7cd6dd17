/*
 * Writes datapack JSON files into the test world, triggers a server resource reload, and checks
 * that the evolution-threshold and decoration registries take them up. It then runs a road or
 * village strategy once on chunk 0, 0 to see the effect in the world. The chunk is filled with
 * ground before each test. Each test ends by deleting its JSON and reloading, so the static
 * registries are back at their defaults for the next one.
 */
package ZaldeTia.lwm.livingworldmemory.decoration;

import static ZaldeTia.lwm.livingworldmemory.TestHost.fixed;
import static org.junit.jupiter.api.Assertions.assertEquals;

import ZaldeTia.lwm.livingworldmemory.TestHost;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionContext;
import ZaldeTia.lwm.livingworldmemory.evolution.ThresholdRegistry;
import ZaldeTia.lwm.livingworldmemory.evolution.strategy.RoadFormationStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.strategy.VillageMemoryStrategy;
import ZaldeTia.lwm.livingworldmemory.memory.ChunkMemory;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Datapack files under {@code <world>/datapacks/test/data/…}, applied by the server's reload listeners. */
class DatapackReloadTest {
    private Path world;
    private MinecraftServer server;
    private ServerLevel level;
    /**
     * One memory is shared by all evolve calls in a test, and its stats are set on it directly.
     */
    private final ChunkMemory memory = new ChunkMemory();

    @BeforeEach
    void setUp(@TempDir Path world) {
        this.world = world;
        server = TestHost.bareServer(world);
        level = TestHost.overworld(server);
        // The chunk is filled to height 60 with the three given blocks, which gives the strategies
        // a surface to act on.
        level.fillChunk(new ChunkPos(0, 0), 60, Blocks.f_50069_, Blocks.f_50493_, Blocks.f_50440_);
    }

    @AfterEach
    void reloadWithoutDatapacks() throws IOException {
        try (var files = Files.walk(world)) {
            files.filter(f -> f.toString().endsWith(".json")).forEach(f -> f.toFile().delete());
        }
        // Reloading with no JSON left restores every registry to its defaults for the next test.
        server.reloadResources();
    }

    private void write(String path, String json) throws IOException {
        Path file = world.resolve("datapacks/test/data/" + path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    /**
     * The fixed random returns column for every int draw, and the strategy then acts at x and z
     * equal to column, as the block positions checked below show.
     */
    private void evolve(Object strategy, int column) {
        EvolutionContext ctx = new EvolutionContext(level, new ChunkPos(0, 0), memory, fixed(0, column, false), 0);
        if (strategy instanceof RoadFormationStrategy road) road.evolve(ctx);
        else ((VillageMemoryStrategy) strategy).evolve(ctx);
    }

    @Test
    void thresholdFilesOverrideAStrategysThresholdsUntilTheNextReloadReplacesThem() throws IOException {
        // A non-numeric value such as high is ignored, and the default passed to getOrDefault is
        // returned instead.
        write("lwm/evolution_thresholds/roads.json",
                "{\"strategy\": \"road_formation\", \"values\": {\"light_traffic\": 5, \"heavy_traffic\": \"high\"}}");
        // A file without a strategy field is skipped, so only one override is counted.
        write("lwm/evolution_thresholds/nameless.json", "{\"values\": {\"light_traffic\": 1}}");
        server.reloadResources();
        assertEquals(1, ThresholdRegistry.overrideCount());
        assertEquals(80.0, ThresholdRegistry.getOrDefault("road_formation", "heavy_traffic", 80.0));
        // A heat of 10 passes the overridden light_traffic of 5, so the surface block in column 0
        // changes.
        memory.set(MemoryStat.FOOTSTEP_HEAT, 10f);
        evolve(new RoadFormationStrategy(), 0);
        assertEquals(Blocks.f_152481_.m_49966_(), level.m_8055_(new BlockPos(0, 62, 0)));

        Files.delete(world.resolve("datapacks/test/data/lwm/evolution_thresholds/roads.json"));
        write("lwm/evolution_thresholds/villages.json", "{\"strategy\": \"village_memory\", \"values\": {\"raid_scar_threshold\": 2}}");
        // Each reload replaces all overrides, so with roads.json gone, light_traffic falls back to
        // its default of 20.
        server.reloadResources();
        assertEquals(20.0, ThresholdRegistry.getOrDefault("road_formation", "light_traffic", 20.0));
        // A heat of 10 is now below 20, so column 1 keeps the block it was filled with.
        evolve(new RoadFormationStrategy(), 1);
        assertEquals(Blocks.f_50440_.m_49966_(), level.m_8055_(new BlockPos(1, 62, 1)));
        assertEquals(2.0, ThresholdRegistry.getOrDefault("village_memory", "raid_scar_threshold", 8.0));
    }

    @Test
    void decorationFilesReplaceACategorysBlocksSkippingUnknownOnesAndEachReloadStartsFromDefaults() throws IOException {
        // Entries that name an unknown block or an invalid id are skipped, which leaves the
        // weight-2 entry as the only one.
        write("lwm/decorations/flowers.json", "{\"category\": \"village_flower\", \"entries\": ["
                + "{\"block\": \"minecraft:fern\", \"weight\": 2}, {\"block\": \"minecraft:no_such_block\"}, {\"block\": \"Not An Id\"}]}");
        // A category file with no entries leaves that category's default blocks in place, as the
        // later pick shows.
        write("lwm/decorations/saplings.json", "{\"category\": \"ruin_sapling\"}");
        // This file has no category field, so it is ignored.
        write("lwm/decorations/nameless.json", "{\"entries\": [{\"block\": \"minecraft:stone\"}]}");
        server.reloadResources();
        // A village interaction of 20 is enough for the strategy to place a decoration one block
        // above the surface in column 1.
        memory.set(MemoryStat.VILLAGE_INTERACTION, 20f);
        evolve(new VillageMemoryStrategy(), 1);
        assertEquals(Blocks.f_50035_.m_49966_(), level.m_8055_(new BlockPos(1, 63, 1)));
        assertEquals(Blocks.f_50746_.m_49966_(), DecorationRegistry.pick("ruin_sapling", fixed(0, 0, false), null));

        Files.delete(world.resolve("datapacks/test/data/lwm/decorations/flowers.json"));
        // With flowers.json deleted, the reload rebuilds village_flower from its defaults instead
        // of keeping the entries from the last file.
        server.reloadResources();
        assertEquals(Blocks.f_50112_.m_49966_(), DecorationRegistry.pick("village_flower", fixed(0, 0, false), null));
    }
}
