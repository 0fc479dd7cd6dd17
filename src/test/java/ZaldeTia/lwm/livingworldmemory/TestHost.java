package ZaldeTia.lwm.livingworldmemory;

import ZaldeTia.lwm.livingworldmemory.chunk.WorldMemoryStore;
import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.memory.ChunkMemory;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import host.ExampleHost;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;

/** Test helpers: the mod loaded once as Forge does, servers, players, typed commands, a steered random. */
public final class TestHost {
    private TestHost() {}

    /** A server without ground; the mod is loaded first. */
    public static MinecraftServer bareServer(Path world) {
        // Every server built here calls this, and HUD renders call it as well, so it runs many
        // times in one test run.
        ExampleHost.loadMod();
        return new MinecraftServer(world);
    }

    public static ServerLevel overworld(MinecraftServer server) {
        ServerLevel level = server.m_129880_(Level.f_46428_);
        // A bare server may hold no overworld under this key; a fresh level is built in that case.
        return level != null ? level : new ServerLevel(server, Level.f_46428_);
    }

    /** A player of the given operator level, logged in at block x, z. */
    public static ServerPlayer login(MinecraftServer server, int permission, double x, double z) {
        ServerPlayer player = new ServerPlayer(overworld(server), permission);
        // Block x and z map to chunk floor(x / 16): 8, 8 lands in chunk 0, 0. The height is always
        // 63.
        player.m_6034_(x, 63, z);
        server.login(player);
        return player;
    }

    /** Runs a typed command as the player; returns what it answered. */
    public static List<String> run(MinecraftServer server, ServerPlayer player, String command) {
        // Earlier replies are dropped so only this command's answers are returned.
        player.receivedMessages.clear();
        server.m_129892_().m_230957_(player.m_20203_(), command);
        return player.receivedMessages.stream().map(Component::getString).toList();
    }

    public static float stat(ServerLevel level, int cx, int cz, MemoryStat stat) {
        ChunkMemory memory = WorldMemoryStore.get(level).getIfPresent(new ChunkPos(cx, cz));
        return memory == null ? 0f : memory.get(stat);
    }

    /** A random source whose draws are fixed: every float is f, every int is i (below the bound), every boolean b. */
    public static RandomSource fixed(float f, int i, boolean b) {
        return new RandomSource() {
            // i must not be negative; the remainder keeps the draw below the bound, e.g. i = 5
            // with bound 3 gives 2.
            public int m_188503_(int bound) { return i % bound; }
            public float m_188501_() { return f; }
            public boolean m_188499_() { return b; }
        };
    }

    /** Every config value back at its default, as a fresh config file. */
    public static void resetConfig() {
        for (ForgeConfigSpec spec : List.of(LWMConfig.COMMON_SPEC, LWMConfig.SERVER_SPEC, LWMConfig.CLIENT_SPEC)) {
            // Restores all three specs so a value set in one test never carries into the next.
            spec.getValues().values().forEach(TestHost::reset);
        }
    }

    /**
     * The type parameter ties each value to its own default so the value can be set back to it.
     */
    private static <T> void reset(ForgeConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }
}
