// Example host, not Forge or Minecraft: loads Living World Memory as Forge does, starts a one-level server on flat
// ground and runs the commands typed on standard input as an operator player.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import ZaldeTia.lwm.livingworldmemory.LivingWorldMemory;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ExampleHost {
    /** Chunks of flat ground around 0, 0: the default evolution scan radius. */
    private static final int GROUND_RADIUS_CHUNKS = 8;
    private static Map<String, IGuiOverlay> overlays;

    private ExampleHost() {}

    /**
     * Loads the mod once per process, as Forge does: constructs it, posts the common setup event and runs
     * its enqueued work; on a client, posts RegisterGuiOverlaysEvent. Returns the registered overlays.
     */
    public static synchronized Map<String, IGuiOverlay> loadMod() {
        if (overlays != null) return overlays;
        ModList.get().add(LivingWorldMemory.class.getAnnotation(Mod.class).value());
        new LivingWorldMemory();
        EventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        RegisterGuiOverlaysEvent gui = new RegisterGuiOverlaysEvent();
        if (FMLEnvironment.dist == Dist.CLIENT) modBus.post(gui);
        overlays = gui.getOverlays();
        return overlays;
    }

    /** A server whose overworld is flat ground (stone, dirt, grass_block at Y 62), with the world's datapacks applied. */
    public static MinecraftServer startServer(Path worldFolder) {
        MinecraftServer server = new MinecraftServer(worldFolder);
        ServerLevel overworld = new ServerLevel(server, Level.f_46428_);
        for (int cx = -GROUND_RADIUS_CHUNKS; cx <= GROUND_RADIUS_CHUNKS; cx++) {
            for (int cz = -GROUND_RADIUS_CHUNKS; cz <= GROUND_RADIUS_CHUNKS; cz++) {
                overworld.fillChunk(new ChunkPos(cx, cz), 60, Blocks.f_50069_, Blocks.f_50493_, Blocks.f_50440_);
            }
        }
        server.reloadResources();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path world = Path.of(args.length > 0 ? args[0] : "target/example-world");
        Files.createDirectories(world);
        loadMod();
        MinecraftServer server = startServer(world);
        ServerPlayer player = new ServerPlayer(server.m_129880_(Level.f_46428_), 4);
        player.m_6034_(8.5, 63, 8.5);
        server.login(player);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("stop") || line.equals("/stop")) break;
            server.m_129892_().m_230957_(player.m_20203_(), line);
            // Formatting codes (§x) are left out, as a server console does.
            player.receivedMessages.forEach(m -> System.out.println(m.getString().replaceAll("§.", "")));
            player.receivedMessages.clear();
            for (int i = 0; i < 20; i++) server.tick();
        }
        server.logout(player);
    }
}
