package ZaldeTia.lwm.livingworldmemory.compat;

import ZaldeTia.lwm.livingworldmemory.LivingWorldMemory;

import net.minecraftforge.fml.ModList;

/**
 * Living World Memory integrates with the world only through vanilla block
 * states, so mods like Biomes O' Plenty, Terralith, Tectonic, JEI, Jade,
 * JourneyMap and the rest need no bespoke code path here.
 *
 * This class is purely informational: it notes which of those mods are
 * present at startup, so it shows up in the log a server admin would already
 * be looking at.
 */
public final class CompatibilityManager {

    private CompatibilityManager() {}

    /**
     * Only writes log lines; whether any of these mods is loaded changes nothing else in this mod.
     */
    public static void logDetectedMods() {
        logIfPresent("jei", "JEI");
        logIfPresent("jade", "Jade");
        logIfPresent("journeymap", "JourneyMap");
        logIfPresent("xaerominimap", "Xaero's Minimap");
        logIfPresent("appleskin", "AppleSkin");
        logIfPresent("create", "Create");
        logIfPresent("farmersdelight", "Farmer's Delight");
        logIfPresent("biomesoplenty", "Biomes O' Plenty");
        logIfPresent("terralith", "Terralith");
        logIfPresent("tectonic", "Tectonic");
    }

    /**
     * modId must match the id the mod registers under exactly, since a mod that isn't found is
     * skipped silently.
     */
    private static void logIfPresent(String modId, String displayName) {
        if (ModList.get().isLoaded(modId)) {
            LivingWorldMemory.LOGGER.info("Detected {} — Living World Memory only touches vanilla block states, no compatibility shim needed.", displayName);
        }
    }
}
