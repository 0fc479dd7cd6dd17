/*
 * Loads the mod through ExampleHost the way Forge would, then checks in one pass the registrations
 * made at startup: the three config specs, the event-bus subscribers, the worldmemory command
 * root, the datapack reload listeners, the network channel with its debug packet, the advancement
 * trigger and the client overlay. The overlays map that loadMod returns is the only handle on the
 * client side, so it is kept for the last assertion.
 */
package ZaldeTia.lwm.livingworldmemory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ZaldeTia.lwm.livingworldmemory.advancement.MemoryMilestoneTrigger;
import ZaldeTia.lwm.livingworldmemory.client.MemoryDebugHudRenderer;
import ZaldeTia.lwm.livingworldmemory.decoration.DecorationReloadListener;
import ZaldeTia.lwm.livingworldmemory.event.ForgeEventHandler;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionThresholdsReloadListener;
import ZaldeTia.lwm.livingworldmemory.network.ChunkMemoryDebugPacket;
import ZaldeTia.lwm.livingworldmemory.network.NetworkHandler;
import ZaldeTia.lwm.livingworldmemory.scheduler.EvolutionScheduler;

import host.ExampleHost;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LivingWorldMemoryTest {

    @Test
    void modStartRegistersConfigsHandlersCommandsListenersChannelCriterionAndClientOverlay(@TempDir Path world) {
        var overlays = ExampleHost.loadMod();

        // Order matters here: the configs must be registered as COMMON, then SERVER, then CLIENT,
        // so a reordering fails this check.
        assertEquals(List.of(ModConfig.Type.COMMON, ModConfig.Type.SERVER, ModConfig.Type.CLIENT),
                ModLoadingContext.get().getConfigs().stream().map(ModConfig::type).toList());
        List<Object> onBus = MinecraftForge.EVENT_BUS.getRegistered();
        assertTrue(onBus.stream().anyMatch(ForgeEventHandler.class::isInstance));
        // The scheduler is a singleton, so the bus must hold that exact instance and not merely
        // some object of its class.
        assertTrue(onBus.contains(EvolutionScheduler.getInstance()));

        // The command tree is read from a server, so one is built in the temporary world
        // directory.
        MinecraftServer server = new MinecraftServer(world);
        assertTrue(server.m_129892_().m_82094_().getRoot().stream().anyMatch(n -> n.getName().equals("worldmemory")));
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        // Posting the event lets the mod's subscriber add its listeners; the threshold listener
        // must come before the decoration listener.
        MinecraftForge.EVENT_BUS.post(reload);
        assertEquals(List.of(EvolutionThresholdsReloadListener.class, DecorationReloadListener.class),
                reload.getListeners().stream().map(Object::getClass).toList());

        // The channel is looked up by the mod id and the path main, and it must be the very object
        // NetworkHandler exposes.
        assertEquals(NetworkHandler.CHANNEL, NetworkRegistry.findChannel(new ResourceLocation("livingworldmemory", "main")));
        assertTrue(NetworkHandler.CHANNEL.isRegistered(ChunkMemoryDebugPacket.class));
        assertInstanceOf(MemoryMilestoneTrigger.class, CriteriaTriggers.m_10597_(MemoryMilestoneTrigger.ID));
        assertInstanceOf(MemoryDebugHudRenderer.class, overlays.get("memory_debug"));
    }
}
