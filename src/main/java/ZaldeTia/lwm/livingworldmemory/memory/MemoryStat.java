/*
 * Lists every stat a chunk tracks and gives each one of five decay speeds, which the decay code
 * turns into a per-tick constant. Only ABANDONMENT_TICKS is NEVER_DECAYS_NATURALLY, so its value
 * is never reduced by lazy decay.
 */
package ZaldeTia.lwm.livingworldmemory.memory;

/**
 * The fixed set of tracked stats per chunk. Each carries a natural decay rate
 * used by {@link DecayEngine}.
 */
public enum MemoryStat {
    /**
     * Constant names are the keys ChunkMemory saves values under, so renaming a constant drops
     * that stat's saved value on the next load.
     */
    PLAYER_VISITS(DecayRate.SLOW),
    TIME_SPENT_TICKS(DecayRate.SLOW),
    BLOCKS_MINED(DecayRate.MEDIUM),
    BLOCKS_PLACED(DecayRate.MEDIUM),
    TREES_CHOPPED(DecayRate.MEDIUM),
    ANIMALS_KILLED(DecayRate.MEDIUM),
    ANIMALS_BRED(DecayRate.SLOW),
    EXPLOSIONS(DecayRate.FAST),
    FIRE_SPREAD(DecayRate.FAST),
    WATER_PLACED(DecayRate.MEDIUM),
    LAVA_PLACED(DecayRate.MEDIUM),
    CROP_FARMING(DecayRate.MEDIUM),
    SLEEPING_NEARBY(DecayRate.SLOW),
    DEATHS(DecayRate.SLOW),
    BOSS_FIGHTS(DecayRate.VERY_SLOW),
    REDSTONE_USAGE(DecayRate.MEDIUM),
    VILLAGE_INTERACTION(DecayRate.SLOW),
    MOB_SPAWNING(DecayRate.FAST),
    RAID_INTENSITY(DecayRate.MEDIUM),
    MINING_INTENSITY(DecayRate.MEDIUM),
    COMBAT_INTENSITY(DecayRate.FAST),
    BUILDING_INTENSITY(DecayRate.MEDIUM),
    FOOTSTEP_HEAT(DecayRate.MEDIUM),
    ABANDONMENT_TICKS(DecayRate.NEVER_DECAYS_NATURALLY),
    RAIN_FREQUENCY(DecayRate.VERY_SLOW),
    SNOW_ACCUMULATION(DecayRate.VERY_SLOW);

    /** How quickly a stat returns toward zero when activity stops. */
    public enum DecayRate {
        /**
         * Declared from slowest to fastest, but the decay code picks each constant with a switch
         * on the value, not by its ordinal.
         */
        NEVER_DECAYS_NATURALLY,
        VERY_SLOW,
        SLOW,
        MEDIUM,
        FAST
    }

    private final DecayRate decayRate;

    MemoryStat(DecayRate decayRate) {
        this.decayRate = decayRate;
    }

    public DecayRate getDecayRate() {
        return decayRate;
    }
}
