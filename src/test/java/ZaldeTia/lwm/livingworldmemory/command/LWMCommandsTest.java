/*
 * Types each /worldmemory subcommand as an operator player or as a console source and compares the
 * chat lines it answers. Every test starts a fresh server in its own temporary world. Logging the
 * operator in at block 8, 8 already records one visit to chunk 0, 0, and several expectations
 * count on it. Stats are seeded through the public API, so decay over game time shows in what the
 * commands print.
 */
package ZaldeTia.lwm.livingworldmemory.command;

import static ZaldeTia.lwm.livingworldmemory.memory.MemoryStat.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ZaldeTia.lwm.livingworldmemory.TestHost;
import ZaldeTia.lwm.livingworldmemory.api.LivingWorldMemoryAPI;
import ZaldeTia.lwm.livingworldmemory.chunk.WorldMemoryStore;
import ZaldeTia.lwm.livingworldmemory.client.MemoryDebugOverlay;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;
import ZaldeTia.lwm.livingworldmemory.network.DebugSubscriptionManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each /worldmemory command typed and run through the dispatcher that the mod registered. */
class LWMCommandsTest {
    /**
     * Prefix of the mod's normal replies. Errors use another colour and layout, so they are
     * compared in full.
     */
    private static final String HEAD = "§6[Living World Memory] §f";
    private Path world;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer op;

    @BeforeEach
    void setUp(@TempDir Path world) {
        this.world = world;
        server = TestHost.bareServer(world);
        level = TestHost.overworld(server);
        op = TestHost.login(server, 2, 8, 8); // chunk 0, 0: one visit
    }

    private List<String> run(String command) {
        return TestHost.run(server, op, command);
    }

    /**
     * Runs a command from a permission-4 source with no entity attached, which is how commands
     * that need a player get refused.
     */
    private List<String> console(String command) {
        List<Component> said = new ArrayList<>();
        server.m_129892_().m_230957_(new CommandSourceStack(said::add, level, 4, server, null), command);
        return said.stream().map(Component::getString).toList();
    }

    private void set(int cx, int cz, MemoryStat stat, float value) {
        LivingWorldMemoryAPI.setStat(level, new ChunkPos(cx, cz), stat, value);
    }

    @Test
    void inspectShowsThePlayersChunkAndRefreshesTheHudButRefusesTheConsole() {
        // The overlay is first pointed at another chunk, so reading chunk 0 afterwards shows that
        // inspect pushed a fresh snapshot.
        MemoryDebugOverlay.updateData(9, 9, new EnumMap<>(MemoryStat.class));
        // Values print with two decimals, so the single login visit shows as 1.00.
        assertEquals(List.of(HEAD + "Chunk 0, 0:", "  §7PLAYER_VISITS: §f1.00"), run("/worldmemory inspect"));
        assertEquals(0, MemoryDebugOverlay.getChunkX());
        assertEquals(Map.of(PLAYER_VISITS, 1f), MemoryDebugOverlay.getLastStats());
        assertEquals(List.of("Only players can use /worldmemory inspect. Use chunkinfo instead."), console("worldmemory inspect"));
    }

    @Test
    void chunkinfoShowsAnyChunkOrThatItRemembersNothing() {
        set(-5, 12, MINING_INTENSITY, 33.333f);
        // 33.333 prints rounded to 33.33.
        assertEquals(List.of(HEAD + "Chunk -5, 12:", "  §7MINING_INTENSITY: §f33.33"), console("worldmemory chunkinfo -5 12"));
        // After 12,500 ticks mining intensity has shrunk by e^-1, a decay of 0.00008 per tick:
        // 33.333 × 0.3679 ≈ 12.26.
        level.setGameTime(12_500);
        assertEquals(List.of(HEAD + "Chunk -5, 12:", "  §7MINING_INTENSITY: §f12.26"), console("worldmemory chunkinfo -5 12"));
        assertEquals(List.of(HEAD + "Chunk 3, 3:", "  §7This place remembers nothing yet."), run("worldmemory chunkinfo 3 3"));
    }

    @Test
    void resetClearsThePlayersChunkAndReloadConfirms() {
        // Reset acts on the chunk the player stands in, 0, 0, which clears the visit recorded at
        // login.
        assertEquals(List.of(HEAD + "This chunk's memory has been cleared."), run("worldmemory reset"));
        assertFalse(LivingWorldMemoryAPI.hasMemory(level, new ChunkPos(0, 0)));
        assertTrue(run("worldmemory reload").get(0).startsWith(HEAD + "Config reload requested"));
    }

    @Test
    void exportWritesEveryDimensionAndImportMergesItBackSkippingUnknownDimensions() throws IOException {
        ServerLevel nether = new ServerLevel(server, ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("the_nether")));
        LivingWorldMemoryAPI.setStat(nether, new ChunkPos(2, 3), LAVA_PLACED, 4f);
        set(7, 7, DEATHS, 0f);
        // Two chunks are exported, the nether lava chunk and the visited chunk 0, 0. Chunk 7, 7
        // holds only a zero and is left out, so the overworld reports a count of 1.
        assertEquals(List.of(HEAD + "Exported 2 chunk memories to livingworldmemory_export.json"), run("worldmemory export"));
        Path file = world.resolve("livingworldmemory_export.json");
        JsonObject dimensions = JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("dimensions");
        assertEquals(1, dimensions.getAsJsonObject("minecraft:overworld").get("chunkCount").getAsInt());
        assertEquals(4f, dimensions.getAsJsonObject("minecraft:the_nether").getAsJsonArray("chunks").get(0)
                .getAsJsonObject().getAsJsonObject("stats").get("LAVA_PLACED").getAsFloat());

        dimensions.add("othermod:sky", new JsonObject());
        // Adds a dimension that no level knows, to check that import skips it with a warning
        // instead of failing.
        Files.writeString(file, "{\"dimensions\": " + dimensions + "}");
        assertEquals(List.of("§7[Living World Memory] Skipping unknown/unloaded dimension: othermod:sky",
                HEAD + "Imported 2 chunk memories (merged into existing data)."), run("worldmemory import"));
        // Import merges by adding to what is there: lava 4 + 4 = 8 and visits 1 + 1 = 2.
        assertEquals(8f, LivingWorldMemoryAPI.getStat(nether, new ChunkPos(2, 3), LAVA_PLACED));
        assertEquals(2f, LivingWorldMemoryAPI.getStat(level, new ChunkPos(0, 0), PLAYER_VISITS));
    }

    @Test
    void importedMemoryIsAsFreshAsWhenItWasExported() throws IOException {
        level.setGameTime(500_000);
        // The chunk was last updated 1000 ticks before the current game time of 500,000.
        Files.writeString(world.resolve("livingworldmemory_export.json"), "{\"dimensions\": {\"minecraft:overworld\": {\"chunks\": "
                + "[{\"x\": 3, \"z\": 3, \"lastUpdateTick\": 499000, \"stats\": {\"BLOCKS_MINED\": 9.0}}]}}}");
        run("worldmemory import");
        // Import keeps lastUpdateTick, so the value decays over those 1000 ticks only, at the same
        // 0.00008 per tick: 9 × e^-0.08 ≈ 8.31.
        assertEquals(9 * Math.exp(-0.08), LivingWorldMemoryAPI.getStat(level, new ChunkPos(3, 3), BLOCKS_MINED), 1e-4);
    }

    @Test
    void importRefusesAMissingUnreadableOrInvalidFile() throws IOException {
        // There are three distinct failures with three distinct messages: no file, a file that
        // does not parse, and JSON without a dimensions object.
        assertEquals(List.of("§c[Living World Memory] No export file found at livingworldmemory_export.json"), run("worldmemory import"));
        Files.writeString(world.resolve("livingworldmemory_export.json"), "{ not json");
        assertTrue(run("worldmemory import").get(0).startsWith("§c[Living World Memory] Import failed to read/parse file"));
        Files.writeString(world.resolve("livingworldmemory_export.json"), "{\"chunks\": []}");
        assertEquals(List.of("§c[Living World Memory] Export file is missing the 'dimensions' section — not a valid export."),
                run("worldmemory import"));
    }

    @Test
    void benchmarkReportsTimingsAndLeavesNoSyntheticChunksBehind() {
        // With no argument, 500 synthetic chunks are timed and the report is four lines long.
        List<String> report = run("worldmemory benchmark");
        assertEquals(4, report.size());
        assertEquals(HEAD + "Benchmark: 500 chunks (decay + all evolution strategies)", report.get(0));
        assertTrue(report.get(2).contains("tickBudgetChunksPerTick=4"));
        assertTrue(run("worldmemory benchmark 3").get(0).contains("Benchmark: 3 chunks"));
        // Only chunk 0, 0 from the login remains, so the synthetic chunks must be removed once the
        // timing is done.
        assertEquals(1, WorldMemoryStore.get(level).loadedChunkMemoryCount());
        // The argument type bounds the chunk count to 1 through 20000 and rejects values outside
        // that range before the command body runs.
        assertEquals(List.of("Integer must not be less than 1, found 0"), run("worldmemory benchmark 0"));
        assertEquals(List.of("Integer must not be more than 20000, found 20001"), run("worldmemory benchmark 20001"));
    }

    @Test
    void debugTurnsThePlayersSnapshotStreamOnAndOff() {
        // With no argument, debug toggles the subscription; on and off set it explicitly.
        assertTrue(run("worldmemory debug").get(0).contains("now §aON"));
        assertTrue(run("worldmemory debug").get(0).contains("now §cOFF"));
        assertTrue(run("worldmemory debug on").get(0).contains("now §aON"));
        MemoryDebugOverlay.updateData(9, 9, new EnumMap<>(MemoryStat.class));
        // While the player is subscribed, ticking the server sends snapshots. After 20 ticks the
        // overlay shows chunk 0, 0 with about 20 ticks of time spent.
        for (int i = 0; i < 20; i++) server.tick();
        assertEquals(0, MemoryDebugOverlay.getChunkX());
        assertEquals(20f, MemoryDebugOverlay.getLastStats().get(TIME_SPENT_TICKS), 0.01f);
        assertTrue(run("worldmemory debug off").get(0).contains("now §cOFF"));
        assertFalse(DebugSubscriptionManager.isSubscribed(op.m_20148_()));
    }

    @Test
    void nearbyListsAtMostSixNotableChunksStrongestFirstWithDirections() {
        // The radius defaults to 16 chunks, and the login visit alone is not notable.
        assertEquals(List.of(HEAD + "Nothing notable within 16 chunks yet."), run("worldmemory nearby"));
        set(1, 0, COMBAT_INTENSITY, 25f);
        set(0, -2, RAID_INTENSITY, 30f);
        set(-3, -3, MINING_INTENSITY, 40f);
        set(2, 2, FOOTSTEP_HEAT, 50f);
        set(0, 5, SNOW_ACCUMULATION, 60f);
        set(-1, 0, TREES_CHOPPED, 70f);
        set(4, -1, ABANDONMENT_TICKS, 80f);
        set(5, 5, BOSS_FIGHTS, 19f);
        set(17, 0, VILLAGE_INTERACTION, 90f);
        // Nine chunks are seeded, but only six are listed, strongest first from 80 down to 30.
        // Chunk 17, 0 lies outside radius 16, and neither the combat chunk at 25 nor the boss
        // chunk at 19 appears. Distance is the larger of the two chunk offsets, so 4, -1 is 4
        // chunks away, and negative z is north.
        assertEquals(List.of(HEAD + "Notable places nearby:",
                "  §7An abandoned ruin §f(4, -1) §7— 4 chunks NE",
                "  §7A logged forest §f(-1, 0) §7— 1 chunks W",
                "  §7A snow drift §f(0, 5) §7— 5 chunks S",
                "  §7A well-worn path §f(2, 2) §7— 2 chunks SE",
                "  §7A heavily mined area §f(-3, -3) §7— 3 chunks NW",
                "  §7A raided village §f(0, -2) §7— 2 chunks N"), run("worldmemory nearby"));
        // Within radius 1 only chunks 1, 0 and -1, 0 qualify, giving a header plus two lines.
        assertEquals(3, run("worldmemory nearby 1").size());
        // Game time jumps to 5,000 ticks, and the decay over that span is what drops the
        // battlefield below notability while the logged forest stays listed.
        level.setGameTime(5_000); // the battlefield (1, 0) has faded below notability
        assertEquals(List.of(HEAD + "Notable places nearby:", "  §7A logged forest §f(-1, 0) §7— 1 chunks W"),
                run("worldmemory nearby 1"));
        // The radius argument is capped at 64, so 65 is rejected by the argument type.
        assertEquals(List.of("Integer must not be more than 64, found 65"), run("worldmemory nearby 65"));
    }

    @Test
    void reputationNamesTheStandingBandForThePlayersValue() {
        // Starting at -30 and adding 10 before each check gives -20, -10, 0, 10 and 20, which must
        // name these bands in this order.
        String[] bands = {"§cNotorious", "§6Distrusted", "§7Unknown", "§2Well-regarded", "§aTrusted"};
        LivingWorldMemoryAPI.addPlayerReputation(level, new ChunkPos(0, 0), op.m_20148_(), -30f);
        for (String band : bands) {
            LivingWorldMemoryAPI.addPlayerReputation(level, new ChunkPos(0, 0), op.m_20148_(), 10f);
            assertTrue(run("worldmemory reputation").get(0).startsWith(HEAD + "Your standing here: " + band), band);
        }
    }

    @Test
    void aSourceBelowPermissionLevelTwoCannotRunWorldmemory() {
        // A player at permission level 1 cannot see the command at all, so the dispatcher reports
        // it as unknown.
        ServerPlayer guest = TestHost.login(server, 1, 8, 8);
        assertTrue(TestHost.run(server, guest, "worldmemory inspect").get(0).startsWith("Unknown or incomplete command"));
    }
}
