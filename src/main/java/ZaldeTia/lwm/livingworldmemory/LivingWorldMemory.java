/*
 * Bootstraps the mod when Forge constructs it: it registers the three config specs, then hooks
 * lifecycle listeners on the mod event bus and gameplay handlers on the global Forge bus. Network,
 * advancement and compatibility setup wait for common setup. The debug HUD overlay is registered
 * only on the client. Datapack reload listeners are attached each time the server fires its
 * reload-listener event.
 */
package ZaldeTia.lwm.livingworldmemory;

import ZaldeTia.lwm.livingworldmemory.advancement.AdvancementBridge;
import ZaldeTia.lwm.livingworldmemory.capability.MemoryCapabilityHandler;
import ZaldeTia.lwm.livingworldmemory.client.MemoryDebugHudRenderer;
import ZaldeTia.lwm.livingworldmemory.command.LWMCommands;
import ZaldeTia.lwm.livingworldmemory.compat.CompatibilityManager;
import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.decoration.DecorationReloadListener;
import ZaldeTia.lwm.livingworldmemory.event.ForgeEventHandler;
import ZaldeTia.lwm.livingworldmemory.evolution.EvolutionThresholdsReloadListener;
import ZaldeTia.lwm.livingworldmemory.network.NetworkHandler;
import ZaldeTia.lwm.livingworldmemory.scheduler.EvolutionScheduler;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Main Forge entry point.
 *
 * The entry point wires systems together but does not contain gameplay logic.
 */
@Mod(LWMConstants.MOD_ID)
public class LivingWorldMemory {
    public static final Logger LOGGER = LogManager.getLogger(LWMConstants.LOGGER_NAME);

    public LivingWorldMemory() {
        // The mod bus carries loading events such as common setup and overlay registration, while
        // gameplay and command events go through MinecraftForge.EVENT_BUS below.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Forge configs are registered before gameplay systems.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, LWMConfig.COMMON_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, LWMConfig.SERVER_SPEC);
        // Common, server and client specs each become a separate config file; server configs are
        // held per world, and client configs load only on the client.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, LWMConfig.CLIENT_SPEC);

        LWMRegistry.init(modEventBus);
        modEventBus.addListener(this::commonSetup);
        // Checking the distribution keeps the client-only overlay event and renderer from being
        // hooked on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) modEventBus.addListener(this::registerOverlays);

        MinecraftForge.EVENT_BUS.register(new ForgeEventHandler());
        // Registering an object subscribes its annotated event methods, so the scheduler's shared
        // instance receives Forge events directly.
        MinecraftForge.EVENT_BUS.register(EvolutionScheduler.getInstance());
        MinecraftForge.EVENT_BUS.addListener(LWMCommands::onRegisterCommands);
        MinecraftForge.EVENT_BUS.addListener(this::onAddReloadListeners);
        MemoryCapabilityHandler.register(modEventBus);

        LOGGER.info("Living World Memory initializing — the world begins to remember.");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Queued work runs on the main thread after parallel setup, so the trigger and channel
        // registrations do not race other mods.
        event.enqueueWork(() -> {
            NetworkHandler.register();
            AdvancementBridge.register();
            CompatibilityManager.logDetectedMods();
            LOGGER.info("Living World Memory network channel registered.");
        });
    }

    private void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("memory_debug", new MemoryDebugHudRenderer());
    }

    private void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(new EvolutionThresholdsReloadListener());
        event.addListener(new DecorationReloadListener());
    }
}
