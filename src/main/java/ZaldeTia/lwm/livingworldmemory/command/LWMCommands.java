/*
 * Implements the operator-only /worldmemory command tree, which reads, clears, exports, imports
 * and benchmarks per-chunk memory held in each level's WorldMemoryStore. register wires each
 * literal or argument node to one static handler. Each handler returns 1 on success and 0 after
 * sending an error to the source. Handlers that read memory call DecayEngine.applyLazyDecay with
 * the level's current time before reading, so reported values reflect elapsed decay. export and
 * doImport share EXPORT_FILE_NAME under the server's level-resource path, so a file written by one
 * is what the other reads.
 */
package ZaldeTia.lwm.livingworldmemory.command;

import ZaldeTia.lwm.livingworldmemory.LWMConstants;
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
import ZaldeTia.lwm.livingworldmemory.reputation.PlayerReputationStore;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Admin diagnostic commands for the Living World Memory mod.
 * All commands require operator level 2.
 */
public final class LWMCommands {

    private LWMCommands() {}

    /**
     * Entry point for the command-registration event; it only passes the event's dispatcher to
     * register, so every command node is built there.
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Builds the whole tree under one root, so the permission check at the root guards every
     * subcommand. Optional arguments are expressed as a node that executes on its own plus a child
     * argument node. For example, "benchmark" alone runs with 500 chunks, and "benchmark 2000"
     * parses chunkCount, which must lie in 1 to 20000. Likewise "nearby" defaults to radius 16,
     * and an explicit radius must lie in 1 to MAX_NEARBY_RADIUS.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("worldmemory")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("inspect")
                        .executes(LWMCommands::inspect))
                .then(Commands.m_82127_("chunkinfo")
                        .then(Commands.m_82129_("x", IntegerArgumentType.integer())
                                .then(Commands.m_82129_("z", IntegerArgumentType.integer())
                                        .executes(LWMCommands::chunkInfo))))
                .then(Commands.m_82127_("reset")
                        .executes(LWMCommands::reset))
                .then(Commands.m_82127_("reload")
                        .executes(LWMCommands::reload))
                .then(Commands.m_82127_("export")
                        .executes(LWMCommands::export))
                .then(Commands.m_82127_("import")
                        .executes(LWMCommands::doImport))
                .then(Commands.m_82127_("benchmark")
                        .executes(ctx -> benchmark(ctx, 500))
                        .then(Commands.m_82129_("chunkCount", IntegerArgumentType.integer(1, 20000))
                                .executes(ctx -> benchmark(ctx, IntegerArgumentType.getInteger(ctx, "chunkCount")))))
                .then(Commands.m_82127_("debug")
                        .executes(LWMCommands::debugToggle)
                        .then(Commands.m_82127_("on").executes(ctx -> debugSet(ctx, true)))
                        .then(Commands.m_82127_("off").executes(ctx -> debugSet(ctx, false))))
                .then(Commands.m_82127_("nearby")
                        .executes(ctx -> nearby(ctx, DEFAULT_NEARBY_RADIUS))
                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, MAX_NEARBY_RADIUS))
                                .executes(ctx -> nearby(ctx, IntegerArgumentType.getInteger(ctx, "radius")))))
                .then(Commands.m_82127_("reputation")
                        .executes(LWMCommands::reputation)));
    }

    /**
     * Reports the chunk the executing player stands in. When fetching the executing player throws,
     * the source is treated as a non-player, gets an error message, and the method returns 0
     * without touching any store.
     */
    private static int inspect(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception e) {
            // Console executor: inspect is player-facing, so tell the console
            // user to use chunkinfo instead.
            ctx.getSource().m_81352_(Component.m_237113_("Only players can use /worldmemory inspect. Use chunkinfo instead."));
            return 0;
        }

        ChunkPos pos = player.m_146902_();

        // Also push a fresh snapshot of this chunk to the player's debug HUD.
        sendDebugPacket(player, (ServerLevel) player.m_9236_(), pos);

        return printChunk((ServerLevel) player.m_9236_(), pos, ctx);
    }

    /**
     * Sends one chunk's stats to a single player. When the store has no entry for the chunk, the
     * map stays empty and is still sent, so the client receives an empty snapshot rather than
     * nothing. The EnumMap keeps entries in MemoryStat declaration order.
     */
    private static void sendDebugPacket(ServerPlayer player, ServerLevel level, ChunkPos pos) {
        WorldMemoryStore store = WorldMemoryStore.get(level);
        ChunkMemory memory = store.getIfPresent(pos);
        Map<MemoryStat, Float> snapshot = new EnumMap<>(MemoryStat.class);
        if (memory != null) {
            for (MemoryStat stat : MemoryStat.values()) {
                float v = memory.get(stat);
                // Values at or below 0.001 are left out, so, for example, a residue of 0.0005 is
                // not sent.
                if (v > 0.001f) snapshot.put(stat, v);
            }
        }
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ChunkMemoryDebugPacket(pos.f_45578_, pos.f_45579_, snapshot));
    }

    /**
     * Reads x and z as chunk coordinates, not block coordinates, and prints against the source's
     * own level. It therefore works for console sources as well as players.
     */
    private static int chunkInfo(CommandContext<CommandSourceStack> ctx) {
        int x = IntegerArgumentType.getInteger(ctx, "x");
        int z = IntegerArgumentType.getInteger(ctx, "z");
        return printChunk(ctx.getSource().m_81372_(), new ChunkPos(x, z), ctx);
    }

    /**
     * Shared printer for inspect and chunkinfo. It looks the chunk up without creating it, so
     * querying an empty chunk adds no entry to the store. Decay is applied before the header and
     * stats are printed.
     */
    private static int printChunk(ServerLevel level, ChunkPos pos, CommandContext<CommandSourceStack> ctx) {
        WorldMemoryStore store = WorldMemoryStore.get(level);
        ChunkMemory memory = store.getIfPresent(pos);
        if (memory != null) DecayEngine.applyLazyDecay(memory, level.m_46467_());

        ctx.getSource().m_288197_(() -> Component.m_237113_("§6[Living World Memory] §fChunk " + pos.f_45578_ + ", " + pos.f_45579_ + ":"), false);

        // Both a missing entry and one that reports itself empty get the same "remembers nothing"
        // line and still return 1, because an empty chunk is not an error.
        if (memory == null || memory.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237113_("  §7This place remembers nothing yet."), false);
            return 1;
        }

        for (MemoryStat stat : MemoryStat.values()) {
            float value = memory.get(stat);
            // Same 0.001 cutoff as sendDebugPacket, so the chat listing and the HUD snapshot hide
            // the same near-zero stats. Values print with two decimals, so 12.345 shows as 12.35.
            if (value > 0.001f) {
                String line = String.format("  §7%s: §f%.2f", stat.name(), value);
                ctx.getSource().m_288197_(() -> Component.m_237113_(line), false);
            }
        }
        return 1;
    }

    /**
     * Clears the player's current chunk. getOrCreate adds an entry when none exists, so resetting
     * a chunk with no memory still leaves an entry with every stat set to 0.
     */
    private static int reset(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Only players can use /worldmemory reset."));
            return 0;
        }

        ServerLevel level = (ServerLevel) player.m_9236_();
        WorldMemoryStore store = WorldMemoryStore.get(level);
        ChunkMemory memory = store.getOrCreate(player.m_146902_());

        for (MemoryStat stat : MemoryStat.values()) {
            memory.set(stat, 0f);
        }
        // Called once after all stats are zeroed, rather than once per stat.
        store.markMutated();

        ctx.getSource().m_288197_(() -> Component.m_237113_("§6[Living World Memory] §fThis chunk's memory has been cleared."), true);
        return 1;
    }

    private static int reload(CommandContext<CommandSourceStack> ctx) {
        // Forge's config system re-applies values on file save; this command
        // only confirms the request was seen.
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "§6[Living World Memory] §fConfig reload requested — Forge will apply changes automatically on file save."), true);
        return 1;
    }

    private static int export(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        JsonObject root = new JsonObject();
        // The save-data version is written at the top level of the export file. doImport does not
        // read this field back.
        root.addProperty("version", LWMConstants.SAVE_DATA_VERSION);

        JsonObject dimensions = new JsonObject();
        int totalChunks = 0;
        // Iterates every level the server holds, so a dimension with no memory still gets its own
        // entry in the file.
        for (ServerLevel level : server.m_129785_()) {
            WorldMemoryStore store = WorldMemoryStore.get(level);
            JsonObject exported = store.exportToJson();
            // Expects each store's export to carry an integer chunkCount field; the running sum is
            // what the success message reports.
            totalChunks += exported.get("chunkCount").getAsInt();
            dimensions.add(level.m_46472_().m_135782_().toString(), exported);
        }
        root.add("dimensions", dimensions);

        // The export goes to a fixed name under the server's level-resource path, so each export
        // overwrites the previous one.
        Path path = server.m_129843_(LevelResource.f_78182_).resolve(EXPORT_FILE_NAME);
        try {
            String json = new GsonBuilder().setPrettyPrinting().create().toJson(root);
            Files.writeString(path, json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            ctx.getSource().m_81352_(Component.m_237113_("§c[Living World Memory] Export failed: " + e.getMessage()));
            return 0;
        }

        // Copied into a final local because the feedback lambda can only capture effectively final
        // variables, and totalChunks is reassigned in the loop.
        int finalTotal = totalChunks;
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "§6[Living World Memory] §fExported " + finalTotal + " chunk memories to " + EXPORT_FILE_NAME), true);
        return 1;
    }

    /**
     * Reverse of export. It reads the same fixed path, parses it as a JSON object, and hands each
     * dimension's sub-object to that level's store. The total it reports is the sum of the values
     * returned by importFromJson.
     */
    private static int doImport(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        Path path = server.m_129843_(LevelResource.f_78182_).resolve(EXPORT_FILE_NAME);

        // Without this check, a missing file would surface as the generic read/parse error below
        // instead of naming the expected file.
        if (!Files.exists(path)) {
            ctx.getSource().m_81352_(Component.m_237113_("§c[Living World Memory] No export file found at " + EXPORT_FILE_NAME));
            return 0;
        }

        JsonObject root;
        try {
            String json = Files.readString(path, StandardCharsets.UTF_8);
            // Any exception from reading or parsing lands in the catch, including a file whose
            // top-level JSON is not an object.
            root = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("§c[Living World Memory] Import failed to read/parse file: " + e.getMessage()));
            return 0;
        }

        // A readable JSON object without "dimensions" is rejected before any store is touched, so
        // nothing is partly imported.
        if (!root.has("dimensions")) {
            ctx.getSource().m_81352_(Component.m_237113_("§c[Living World Memory] Export file is missing the 'dimensions' section — not a valid export."));
            return 0;
        }

        JsonObject dimensions = root.getAsJsonObject("dimensions");
        int totalImported = 0;
        // Dimensions are handled independently: an unknown key is reported and skipped, and the
        // remaining dimensions still import.
        for (String dimensionKey : dimensions.keySet()) {
            ServerLevel level = findLevelByDimensionKey(server, dimensionKey);
            if (level == null) {
                // Dimension from the export isn't currently loaded/present on
                // this server (e.g. a mod providing it isn't installed) — skip
                // rather than fail the whole import.
                ctx.getSource().m_288197_(() -> Component.m_237113_(
                        "§7[Living World Memory] Skipping unknown/unloaded dimension: " + dimensionKey), false);
                continue;
            }
            WorldMemoryStore store = WorldMemoryStore.get(level);
            totalImported += store.importFromJson(dimensions.getAsJsonObject(dimensionKey));
        }

        int finalTotal = totalImported;
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "§6[Living World Memory] §fImported " + finalTotal + " chunk memories (merged into existing data)."), true);
        return 1;
    }

    /**
     * Linear search by the same dimension-id string that export uses as its JSON key, so keys
     * written by export match here. Returns null when no level matches.
     */
    private static ServerLevel findLevelByDimensionKey(MinecraftServer server, String dimensionKey) {
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_46472_().m_135782_().toString().equals(dimensionKey)) {
                return level;
            }
        }
        return null;
    }

    /**
     * Times lazy decay plus all evolution strategies over chunkCount synthetic chunks in the
     * source's level. Setup and cleanup are both outside the timed region. The fixed seed makes
     * the same stats appear on every run, so results stay comparable between runs.
     */
    private static int benchmark(CommandContext<CommandSourceStack> ctx, int chunkCount) {
        ServerLevel level = ctx.getSource().m_81372_();
        WorldMemoryStore store = WorldMemoryStore.get(level);

        // Generate a synthetic batch of chunk positions far from any real
        // loaded chunks so we never mutate live player data by accident.
        Random rng = new Random(12345L);
        // Each position is (1_000_000 + i, 1_000_000 + i), a diagonal line of chunks; for example,
        // i = 2 gives chunk (1000002, 1000002).
        int baseX = 1_000_000;
        List<ChunkPos> synthetic = new ArrayList<>(chunkCount);
        for (int i = 0; i < chunkCount; i++) {
            ChunkPos pos = new ChunkPos(baseX + i, baseX + i);
            synthetic.add(pos);
            // Pre-populate with plausible varied stats so the decay engine and
            // evolution strategies actually have real work to do, rather than
            // no-op'ing on empty chunks and producing a meaninglessly fast time.
            ChunkMemory memory = store.getOrCreate(pos);
            for (MemoryStat stat : MemoryStat.values()) {
                // Each stat is set with probability 0.6 to a value in [0, 100), so on average
                // about 60 percent of the stats in a chunk are non-zero.
                if (rng.nextFloat() < 0.6f) {
                    memory.set(stat, rng.nextFloat() * 100f);
                }
            }
            // Back-dates the chunk's last touch by 50,000 ticks relative to the current game time,
            // so the decay step below sees a large elapsed gap.
            memory.touch(level.m_46467_() - 50_000L); // old enough for decay to do real work
        }

        // Only this loop is timed. It uses the level's own random source, not the seeded one, so
        // evolution outcomes can differ from run to run.
        long start = System.nanoTime();
        for (ChunkPos pos : synthetic) {
            ChunkMemory memory = store.getIfPresent(pos);
            DecayEngine.applyLazyDecay(memory, level.m_46467_());
            EvolutionContext evoCtx = new EvolutionContext(level, pos, memory,
                    level.f_46441_, level.m_46467_());
            EvolutionStrategyRegistry.applyAll(evoCtx);
        }
        long elapsedNanos = System.nanoTime() - start;

        // Clean up so this synthetic data never lingers in live world save data.
        for (ChunkPos pos : synthetic) {
            // Every stat is zeroed before pruneEmpty is called, so the synthetic entries are empty
            // when the prune runs.
            ChunkMemory memory = store.getIfPresent(pos);
            if (memory != null) {
                for (MemoryStat stat : MemoryStat.values()) {
                    memory.set(stat, 0f);
                }
            }
        }
        store.pruneEmpty();
        store.markMutated();

        // Worked example: 500 chunks in 10,000,000 ns gives totalMs = 10.0 and perChunkMicros =
        // 10,000 / 500 = 20. With a configured budget of 20 chunks per tick, the estimate is (10.0
        // / 500) * 20 = 0.4 ms per tick.
        double totalMs = elapsedNanos / 1_000_000.0;
        double perChunkMicros = (elapsedNanos / 1_000.0) / chunkCount;
        int configuredBudget = LWMConfig.SERVER.tickBudgetChunksPerTick.get();
        double estimatedMsPerBudgetedTick = (totalMs / chunkCount) * configuredBudget;

        String[] lines = {
                "§6[Living World Memory] §fBenchmark: " + chunkCount + " chunks (decay + all evolution strategies)",
                String.format("  §7Total time: §f%.2f ms  §7(%.2f µs/chunk)", totalMs, perChunkMicros),
                String.format("  §7At current tickBudgetChunksPerTick=%d, this predicts ~%.3f ms of work per budgeted tick.",
                        configuredBudget, estimatedMsPerBudgetedTick),
                "  §7(A healthy server tick budget is 50 ms total — this should be a small fraction of that.)"
        };
        for (String line : lines) {
            ctx.getSource().m_288197_(() -> Component.m_237113_(line), false);
        }
        return 1;
    }

    /**
     * Flips the caller's subscription by UUID and reports the state that toggle returns, so the
     * message always matches the resulting state.
     */
    private static int debugToggle(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Only players can toggle the live debug HUD."));
            return 0;
        }
        boolean nowOn = DebugSubscriptionManager.toggle(player.m_20148_());
        reportDebugState(ctx, nowOn);
        return 1;
    }

    /**
     * Sets the subscription explicitly and reports the requested state, so "on" while already
     * subscribed still reports ON.
     */
    private static int debugSet(CommandContext<CommandSourceStack> ctx, boolean on) {
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Only players can toggle the live debug HUD."));
            return 0;
        }
        if (on) {
            DebugSubscriptionManager.subscribe(player.m_20148_());
        } else {
            DebugSubscriptionManager.unsubscribe(player.m_20148_());
        }
        reportDebugState(ctx, on);
        return 1;
    }

    private static void reportDebugState(CommandContext<CommandSourceStack> ctx, boolean on) {
        // The ON message also tells the player to enable the client-side overlay setting, because
        // the server only streams the data.
        String state = on
                ? "§6[Living World Memory] §fLive debug HUD streaming is now §aON§f. Updates arrive automatically as you move between chunks (every ~1 second). Enable the client-side overlay too via the client config's showDebugOverlay setting."
                : "§6[Living World Memory] §fLive debug HUD streaming is now §cOFF§f.";
        ctx.getSource().m_288197_(() -> Component.m_237113_(state), false);
    }

    /**
     * Radii are in chunks. MAX_NEARBY_RADIUS is also the upper bound of the radius argument in
     * register, and MAX_NEARBY_RESULTS caps how many lines nearby prints.
     */
    private static final int DEFAULT_NEARBY_RADIUS = 16;
    private static final int MAX_NEARBY_RADIUS = 64;
    private static final int MAX_NEARBY_RESULTS = 6;

    /**
     * Minimum value of a highlight stat for a chunk to be listed by nearby.
     */
    private static final float MIN_NOTABILITY = 20f;

    /**
     * Shared by export and doImport, so changing it moves both the write and the read.
     */
    private static final String EXPORT_FILE_NAME = "livingworldmemory_export.json";

    /**
     * Scans every stored chunk in the player's level and keeps those inside a square radius around
     * the player. Each kept chunk is labeled by its largest highlight stat and the list is sorted
     * by that value. Only chunks already in the store are considered, and chunks with no entry
     * never appear.
     */
    private static int nearby(CommandContext<CommandSourceStack> ctx, int radiusChunks) {
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Only players can use /worldmemory nearby."));
            return 0;
        }

        ServerLevel level = (ServerLevel) player.m_9236_();
        ChunkPos center = player.m_146902_();
        WorldMemoryStore store = WorldMemoryStore.get(level);

        List<NotableChunk> candidates = new ArrayList<>();
        for (var entry : store.snapshotEntries()) {
            ChunkPos pos = entry.getKey();
            int dx = pos.f_45578_ - center.f_45578_;
            int dz = pos.f_45579_ - center.f_45579_;
            // Chebyshev distance, so the search area is a square. For example, dx = -5 and dz = 3
            // give distance 5.
            int distance = Math.max(Math.abs(dx), Math.abs(dz));
            // Distance 0 is the player's own chunk, which is excluded; inspect covers that chunk.
            if (distance == 0 || distance > radiusChunks) {
                continue;
            }
            // Decay is applied only to chunks inside the radius, so out-of-range entries are not
            // updated by this command.
            DecayEngine.applyLazyDecay(entry.getValue(), level.m_46467_());

            MemoryStat topStat = null;
            float topValue = 0f;
            for (MemoryStat stat : HIGHLIGHT_STATS) {
                float value = entry.getValue().get(stat);
                // The comparison is strict, so on a tie the stat listed earlier in HIGHLIGHT_STATS
                // wins. If every highlight stat is 0 or below, topStat stays null.
                if (value > topValue) {
                    topValue = value;
                    topStat = stat;
                }
            }
            // For example, a chunk whose best highlight value is 19.9 is dropped, while one at
            // 20.0 is listed.
            if (topStat == null || topValue < MIN_NOTABILITY) {
                continue;
            }

            candidates.add(new NotableChunk(pos, topStat, topValue, distance, compassDirection(dx, dz)));
        }

        // Sorted by descending value, so the strongest memories come first; distance has no effect
        // on the order.
        candidates.sort(Comparator.comparingDouble(NotableChunk::value).reversed());

        if (candidates.isEmpty()) {
            ctx.getSource().m_288197_(
                    () -> Component.m_237113_("§6[Living World Memory] §fNothing notable within "
                            + radiusChunks + " chunks yet."), false);
            return 1;
        }

        ctx.getSource().m_288197_(
                () -> Component.m_237113_("§6[Living World Memory] §fNotable places nearby:"), false);
        // Only the first six candidates after sorting are printed, and each line shows the label,
        // chunk coordinates, distance and direction.
        candidates.stream().limit(MAX_NEARBY_RESULTS).forEach(c -> {
            String line = String.format("  §7%s §f(%d, %d) §7— %d chunks %s",
                    highlightLabel(c.stat()),
                    c.pos().f_45578_, c.pos().f_45579_,
                    c.distance(), c.direction());
            ctx.getSource().m_288197_(() -> Component.m_237113_(line), false);
        });
        return 1;
    }

    /**
     * The subset of MemoryStat that reads as a player-facing landmark in the
     * nearby listing.
     */
    private static final MemoryStat[] HIGHLIGHT_STATS = {
            MemoryStat.COMBAT_INTENSITY,
            MemoryStat.RAID_INTENSITY,
            MemoryStat.MINING_INTENSITY,
            MemoryStat.TREES_CHOPPED,
            MemoryStat.ABANDONMENT_TICKS,
            MemoryStat.VILLAGE_INTERACTION,
            MemoryStat.BOSS_FIGHTS,
            MemoryStat.FOOTSTEP_HEAT,
            MemoryStat.SNOW_ACCUMULATION,
            MemoryStat.RAIN_FREQUENCY,
    };

    /**
     * Maps each HIGHLIGHT_STATS entry to a phrase. The default branch covers any other stat passed
     * in.
     */
    private static String highlightLabel(MemoryStat stat) {
        return switch (stat) {
            case COMBAT_INTENSITY -> "An old battlefield";
            case RAID_INTENSITY -> "A raided village";
            case MINING_INTENSITY -> "A heavily mined area";
            case TREES_CHOPPED -> "A logged forest";
            case ABANDONMENT_TICKS -> "An abandoned ruin";
            case VILLAGE_INTERACTION -> "A well-tended village";
            case BOSS_FIGHTS -> "A boss battle site";
            case FOOTSTEP_HEAT -> "A well-worn path";
            case SNOW_ACCUMULATION -> "A snow drift";
            case RAIN_FREQUENCY -> "A rain-soaked area";
            default -> "A notable place";
        };
    }

    /**
     * Negative dz maps to N and positive dx maps to E, with the north/south part first. For
     * example, dx = 3 and dz = -2 give "NE", and dx = 0 and dz = 4 give "S". Only dx = dz = 0
     * yields "here".
     */
    private static String compassDirection(int dx, int dz) {
        String ns = dz < 0 ? "N" : dz > 0 ? "S" : "";
        String ew = dx > 0 ? "E" : dx < 0 ? "W" : "";
        String combined = ns + ew;
        return combined.isEmpty() ? "here" : combined;
    }

    /**
     * Shows the caller's reputation for the chunk they stand in. The store receives the current
     * game time along with the player's UUID and position.
     */
    private static int reputation(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Only players can check their own reputation."));
            return 0;
        }

        ServerLevel level = (ServerLevel) player.m_9236_();
        ChunkPos pos = player.m_146902_();
        float value = PlayerReputationStore.get(level).getReputation(player.m_20148_(), pos, level.m_46467_());

        String standing;
        // The bands are checked from the top down. Worked examples: 15 gives Trusted, 5 gives
        // Well-regarded, 4.9 gives Unknown, -5 gives Distrusted (it fails "> -5" but passes ">
        // -15"), and -15 gives Notorious.
        if (value >= 15f) {
            standing = "§aTrusted§f — this place has come to rely on you.";
        } else if (value >= 5f) {
            standing = "§2Well-regarded§f — your presence here has done some good.";
        } else if (value > -5f) {
            standing = "§7Unknown§f — this place has no particular opinion of you.";
        } else if (value > -15f) {
            standing = "§6Distrusted§f — word of what you've done here has spread.";
        } else {
            standing = "§cNotorious§f — this place remembers you, and not fondly.";
        }

        ctx.getSource().m_288197_(
                () -> Component.m_237113_("§6[Living World Memory] §fYour standing here: " + standing
                        + " §7(" + value + ")"), false);
        return 1;
    }

    /**
     * One candidate row for nearby. The distance and direction are computed once, from the same dx
     * and dz, when the record is built.
     */
    private record NotableChunk(
            ChunkPos pos,
            MemoryStat stat,
            float value,
            int distance,
            String direction
    ) {}
}
