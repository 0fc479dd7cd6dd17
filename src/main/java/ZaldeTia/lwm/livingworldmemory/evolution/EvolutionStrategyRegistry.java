/*
 * Keeps the ordered list of evolution strategies and runs each enabled one against a chunk's
 * EvolutionContext. The eleven built-in strategies are installed at class load in a fixed order,
 * and register appends others after them, so applyAll visits strategies in that order for every
 * chunk. A strategy that throws is skipped for that chunk only, and the loop moves on to the next
 * one. The failure is logged only when debug mode is on.
 */
package ZaldeTia.lwm.livingworldmemory.evolution;

import ZaldeTia.lwm.livingworldmemory.LivingWorldMemory;
import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.evolution.strategy.AbandonmentStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.strategy.AmbientEffectsStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.strategy.BattlefieldMemoryStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.strategy.ForestDensityStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.strategy.MountainCliffStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.strategy.MountainMemoryStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.strategy.NatureRecoveryStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.strategy.RiverMemoryStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.strategy.RoadFormationStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.strategy.VillageMemoryStrategy;
import ZaldeTia.lwm.livingworldmemory.evolution.strategy.WeatherMemoryStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EvolutionStrategyRegistry {

    /**
     * The ArrayList copy is needed because List.of is immutable and register must be able to
     * append; the synchronized wrapper serializes single calls such as add.
     */
    private static final List<EvolutionStrategy> STRATEGIES = Collections.synchronizedList(new ArrayList<>(List.of(
            new AbandonmentStrategy(),
            new RoadFormationStrategy(),
            new NatureRecoveryStrategy(),
            new ForestDensityStrategy(),
            new MountainMemoryStrategy(),
            new MountainCliffStrategy(),
            new RiverMemoryStrategy(),
            new VillageMemoryStrategy(),
            new BattlefieldMemoryStrategy(),
            new WeatherMemoryStrategy(),
            new AmbientEffectsStrategy()
    )));

    private EvolutionStrategyRegistry() {}

    /**
     * Nothing prevents duplicates, so registering the same instance twice makes it run twice per
     * chunk.
     */
    public static void register(EvolutionStrategy strategy) {
        STRATEGIES.add(strategy);
    }

    public static void applyAll(EvolutionContext ctx) {
        for (EvolutionStrategy s : STRATEGIES) {
            try {
                // isEnabled is asked on every call, so turning a strategy on or off takes effect
                // on the next chunk.
                if (s.isEnabled()) {
                    s.evolve(ctx);
                }
            } catch (Exception e) {
                if (LWMConfig.COMMON.debugMode.get()) {
                    LivingWorldMemory.LOGGER.error("Evolution strategy '{}' threw an exception on chunk {}",
                            s.id(), ctx.chunkPos(), e);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it also change what applyAll
     * runs.
     */
    public static List<EvolutionStrategy> all() {
        return STRATEGIES;
    }
}
