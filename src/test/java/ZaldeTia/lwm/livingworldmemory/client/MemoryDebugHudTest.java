/*
 * Sends a chunk snapshot packet over the mod's channel, then renders the debug overlay into a
 * recording GuiGraphics to see which lines it draws. The overlay keeps the last snapshot it
 * received. Drawing depends on two config switches, debugMode in COMMON and showDebugOverlay in
 * CLIENT, and both must be on.
 */
package ZaldeTia.lwm.livingworldmemory.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ZaldeTia.lwm.livingworldmemory.TestHost;
import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;
import ZaldeTia.lwm.livingworldmemory.network.ChunkMemoryDebugPacket;
import ZaldeTia.lwm.livingworldmemory.network.NetworkHandler;

import host.ExampleHost;

import java.nio.file.Path;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemoryDebugHudTest {

    /**
     * Config values are shared between tests, so both switches go back to their defaults
     * afterwards.
     */
    @AfterEach
    void resetConfig() {
        TestHost.resetConfig();
    }

    /**
     * Renders the overlay that loadMod returns on a 320 by 240 screen and returns the drawn text
     * in drawing order.
     */
    private static List<String> render() {
        GuiGraphics graphics = new GuiGraphics();
        ExampleHost.loadMod().get("memory_debug").render(new ForgeGui(), graphics, 0f, 320, 240);
        return graphics.drawn.stream().map(GuiGraphics.DrawnString::text).toList();
    }

    private static void send(ServerPlayer player, Map<MemoryStat, Float> stats) {
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ChunkMemoryDebugPacket(3, -4, stats));
    }

    @Test
    void aSnapshotPacketReachesTheOverlayWhichDrawsItOnlyWithDebugModeAndTheOverlayOn(@TempDir Path world) {
        ServerPlayer player = TestHost.login(TestHost.bareServer(world), 0, 8, 8);
        Map<MemoryStat, Float> stats = new EnumMap<>(MemoryStat.class);
        stats.put(MemoryStat.FOOTSTEP_HEAT, 12.5f);
        stats.put(MemoryStat.DEATHS, 2f);
        send(player, stats);
        assertEquals(stats, MemoryDebugOverlay.getLastStats());

        // The snapshot is stored even while nothing is drawn: with both switches off, and with
        // only debugMode on, the overlay stays blank.
        assertEquals(List.of(), render());
        LWMConfig.COMMON.debugMode.set(true);
        assertEquals(List.of(), render());
        LWMConfig.CLIENT.showDebugOverlay.set(true);
        assertEquals(List.of("Living World Memory \u2014 Chunk 3, -4", "DEATHS: 2.0", "FOOTSTEP_HEAT: 12.5"), render());

        // An empty snapshot keeps the chunk header but replaces the stat lines with a single
        // message; turning debugMode off blanks the overlay again.
        send(player, new EnumMap<>(MemoryStat.class));
        assertEquals(List.of("Living World Memory \u2014 Chunk 3, -4", "This place remembers nothing yet."), render());
        LWMConfig.COMMON.debugMode.set(false);
        assertEquals(List.of(), render());
    }
}
