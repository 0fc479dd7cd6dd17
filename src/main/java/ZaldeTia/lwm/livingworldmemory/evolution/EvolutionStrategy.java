package ZaldeTia.lwm.livingworldmemory.evolution;

/**
 * Implementations run in registry order. An exception skips only that strategy for that chunk.
 */
public interface EvolutionStrategy {

    /** Stable identifier, used in log lines. */
    String id();

    /** Whether this strategy is currently enabled. */
    boolean isEnabled();

    /**
     * Runs against the supplied chunk's memory.
     */
    void evolve(EvolutionContext ctx);
}
