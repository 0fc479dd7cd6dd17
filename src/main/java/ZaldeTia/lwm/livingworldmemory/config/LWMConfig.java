/*
 * Builds three separate Forge config specs in the static initializer, each from its own builder,
 * and exposes each spec next to the typed value holders created with it. Each holder class's
 * constructor opens one named section, defines its keys there, and pops the section before the
 * spec is built, so every holder field matches exactly one entry in its spec. The *_SPEC objects
 * are what gets registered with Forge, while the holder fields read values back from whichever
 * spec they were built into.
 */
package ZaldeTia.lwm.livingworldmemory.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Three-tiered config:
 *   - COMMON:  subsystem enable/disable toggles.
 *   - SERVER:  gameplay/simulation tuning (decay rates, tick budgets) — world-affecting.
 *   - CLIENT:  purely presentational intensity (particle density, sound volume).
 */
public final class LWMConfig {

    /**
     * Built from the same builder as COMMON just below; the spec is the registration object and
     * COMMON is the set of typed accessors into it.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    public static final ForgeConfigSpec SERVER_SPEC;
    public static final Server SERVER;

    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final Client CLIENT;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // The holder must be constructed before build(), because build() only captures keys
        // already defined; swapping these two lines would produce a spec without the subsystem
        // toggles.
        COMMON = new Common(builder);
        COMMON_SPEC = builder.build();

        // A fresh builder for each tier keeps each spec holding only its own tier's keys rather
        // than inheriting the previous tier's entries.
        builder = new ForgeConfigSpec.Builder();
        SERVER = new Server(builder);
        SERVER_SPEC = builder.build();

        builder = new ForgeConfigSpec.Builder();
        CLIENT = new Client(builder);
        CLIENT_SPEC = builder.build();
    }

    private LWMConfig() {}

    /** Value holders are registered directly against their owning ForgeConfigSpec builder at construction. */
    public static class Common {
        public final ForgeConfigSpec.BooleanValue enableRoadFormation;
        public final ForgeConfigSpec.BooleanValue enableNatureRecovery;
        public final ForgeConfigSpec.BooleanValue enableVillageMemory;
        public final ForgeConfigSpec.BooleanValue enableForestMemory;
        public final ForgeConfigSpec.BooleanValue enableMountainMemory;
        public final ForgeConfigSpec.BooleanValue enableRiverMemory;
        public final ForgeConfigSpec.BooleanValue enableAbandonmentSystem;
        public final ForgeConfigSpec.BooleanValue enableAmbientEffects;
        public final ForgeConfigSpec.BooleanValue enableBattlefieldMemory;
        public final ForgeConfigSpec.BooleanValue enableWeatherMemory;
        public final ForgeConfigSpec.BooleanValue debugMode;

        /**
         * Each define call adds a boolean key and returns the holder kept in the field; every
         * toggle defaults to true except debugMode, which defaults to false.
         */
        Common(ForgeConfigSpec.Builder b) {
            // Pushing "subsystems" nests every key below it, so the file holds entries such as
            // subsystems.enableRoadFormation.
            b.comment("Living World Memory — Subsystem Toggles").push("subsystems");
            enableRoadFormation = b.comment("Whether repeated footsteps gradually form dirt paths / roads.")
                    .define("enableRoadFormation", true);
            enableNatureRecovery = b.comment("Whether nature slowly heals scarred/abandoned land.")
                    .define("enableNatureRecovery", true);
            enableVillageMemory = b.comment("Whether villages visually reflect how they've been treated.")
                    .define("enableVillageMemory", true);
            enableForestMemory = b.comment("Whether forests grow denser or sparser based on activity.")
                    .define("enableForestMemory", true);
            enableMountainMemory = b.comment("Whether mined-out areas accumulate mining debris and later become overgrown ruins.")
                    .define("enableMountainMemory", true);
            enableRiverMemory = b.comment("Whether frequently-fished rivers grow docks/campfires.")
                    .define("enableRiverMemory", true);
            enableAbandonmentSystem = b.comment("Whether unvisited chunks accumulate overgrowth over time.")
                    .define("enableAbandonmentSystem", true);
            enableAmbientEffects = b.comment("Whether subtle ambient particles/sounds play based on chunk memory state.")
                    .define("enableAmbientEffects", true);
            enableBattlefieldMemory = b.comment("Whether chunks with heavy combat history show scorched ground, broken vegetation, and burn marks that fade once things go quiet.")
                    .define("enableBattlefieldMemory", true);
            enableWeatherMemory = b.comment("Whether chunks with a long history of rain/snow accumulate puddles or snow drifts when left undisturbed.")
                    .define("enableWeatherMemory", true);
            debugMode = b.comment("Enables verbose logging and the /worldmemory debug overlay.")
                    .define("debugMode", false);
            // Closes the section opened above, leaving the builder at its root before LWMConfig's
            // initializer calls build().
            b.pop();
        }
    }

    public static class Server {
        public final ForgeConfigSpec.DoubleValue decaySpeedMultiplier;
        public final ForgeConfigSpec.DoubleValue natureRecoverySpeed;
        public final ForgeConfigSpec.DoubleValue roadFormationSpeed;
        public final ForgeConfigSpec.IntValue tickBudgetChunksPerTick;
        public final ForgeConfigSpec.IntValue evolutionScanRadiusChunks;
        public final ForgeConfigSpec.IntValue minEvolutionIntervalTicks;

        /**
         * The three multipliers share the range 0.01 to 100, so none of them can be zero or
         * negative; a file value outside a range fails Forge's validation and is corrected.
         */
        Server(ForgeConfigSpec.Builder b) {
            b.comment("Living World Memory — Server Simulation Tuning").push("simulation");
            // With the default of 1.0 decay runs at its base rate; the 0.01 floor keeps the
            // multiplier positive, so memories can be slowed but never frozen through this
            // setting.
            decaySpeedMultiplier = b.comment("Global multiplier applied to all memory decay rates. Higher = memories fade faster.")
                    .defineInRange("decaySpeedMultiplier", 1.0, 0.01, 100.0);
            natureRecoverySpeed = b.comment("Multiplier for how quickly nature reclaims scarred/abandoned chunks.")
                    .defineInRange("natureRecoverySpeed", 1.0, 0.01, 100.0);
            roadFormationSpeed = b.comment("Multiplier for how quickly repeated footsteps carve paths.")
                    .defineInRange("roadFormationSpeed", 1.0, 0.01, 100.0);
            // The default of 4 chunks per tick, at 20 ticks per second, allows at most 80 chunk
            // updates per second; the ceiling is 256 per tick.
            tickBudgetChunksPerTick = b.comment("Maximum number of chunks the evolution engine may process per server tick. Protects TPS on huge worlds.")
                    .defineInRange("tickBudgetChunksPerTick", 4, 1, 256);
            evolutionScanRadiusChunks = b.comment("Radius (in chunks) around online players within which evolution updates are prioritized.")
                    .defineInRange("evolutionScanRadiusChunks", 8, 1, 32);
            // The default of 1200 ticks is 60 seconds at 20 ticks per second, and the floor of 100
            // ticks is 5 seconds; there is no practical upper bound.
            minEvolutionIntervalTicks = b.comment("Minimum ticks between two evolution passes over the SAME chunk (prevents redundant work).")
                    .defineInRange("minEvolutionIntervalTicks", 1200, 100, Integer.MAX_VALUE);
            b.pop();
        }
    }

    public static class Client {
        public final ForgeConfigSpec.DoubleValue particleDensity;
        public final ForgeConfigSpec.DoubleValue ambientSoundVolume;
        public final ForgeConfigSpec.BooleanValue showDebugOverlay;

        /**
         * Unlike the server multipliers, both client doubles accept 0, which switches the effect
         * off; particles can go up to 5x and sound volume up to 2x.
         */
        Client(ForgeConfigSpec.Builder b) {
            b.comment("Living World Memory — Client Presentation").push("presentation");
            particleDensity = b.comment("Multiplier for ambient particle spawn rate (falling leaves, dust, fireflies). 0 disables.")
                    .defineInRange("particleDensity", 1.0, 0.0, 5.0);
            ambientSoundVolume = b.comment("Volume multiplier for ambient memory-driven sounds.")
                    .defineInRange("ambientSoundVolume", 1.0, 0.0, 2.0);
            // Opt-in with a default of false, and it only has an effect together with debugMode
            // from the common tier.
            showDebugOverlay = b.comment("Show the chunk memory debug overlay (F3-style) when debugMode is enabled.")
                    .define("showDebugOverlay", false);
            b.pop();
        }
    }
}
