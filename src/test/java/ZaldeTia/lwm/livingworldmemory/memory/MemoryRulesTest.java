/*
 * Checks the arithmetic beneath the memory system. This covers DecayEngine.decayValue for each
 * rate and multiplier, lazy decay of a ChunkMemory measured from its last update tick, and
 * weighted picks from a DecorationSet with its constructor checks.
 */
package ZaldeTia.lwm.livingworldmemory.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ZaldeTia.lwm.livingworldmemory.TestHost;
import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.decoration.Decoration;
import ZaldeTia.lwm.livingworldmemory.decoration.DecorationSet;

import java.util.List;

import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules under the jobs: decay rates, the global multiplier, snapping, weighted decorations. */
class MemoryRulesTest {

    @AfterEach
    void resetConfig() {
        TestHost.resetConfig();
    }

    @Test
    void eachDecayRateHasItsOwnSpeedScaledByTheMultiplierAndNegligibleValuesSnapToZero() {
        // Over 1,000 ticks the exponents are 0.4, 0.08, 0.01 and 0.001, so the rates are 4e-4,
        // 8e-5, 1e-5 and 1e-6 per tick; a multiplier of 2.0 doubles the exponent, as the MEDIUM
        // line below shows.
        assertEquals(100 * Math.exp(-0.4), DecayEngine.decayValue(100f, MemoryStat.DecayRate.FAST, 1000, 1.0), 1e-3);
        assertEquals(100 * Math.exp(-0.08), DecayEngine.decayValue(100f, MemoryStat.DecayRate.MEDIUM, 1000, 1.0), 1e-3);
        assertEquals(100 * Math.exp(-0.01), DecayEngine.decayValue(100f, MemoryStat.DecayRate.SLOW, 1000, 1.0), 1e-3);
        assertEquals(100 * Math.exp(-0.001), DecayEngine.decayValue(100f, MemoryStat.DecayRate.VERY_SLOW, 1000, 1.0), 1e-3);
        assertEquals(100f, DecayEngine.decayValue(100f, MemoryStat.DecayRate.NEVER_DECAYS_NATURALLY, 1000, 1.0));
        assertEquals(100 * Math.exp(-0.16), DecayEngine.decayValue(100f, MemoryStat.DecayRate.MEDIUM, 1000, 2.0), 1e-3);
        // 0.5 at the FAST rate over 10,000 ticks would be 0.5·exp(-4) ≈ 0.009, which is returned
        // as exactly 0.
        assertEquals(0f, DecayEngine.decayValue(0.5f, MemoryStat.DecayRate.FAST, 10_000, 1.0));

        ChunkMemory memory = new ChunkMemory();
        memory.set(MemoryStat.EXPLOSIONS, 10f);
        memory.set(MemoryStat.ABANDONMENT_TICKS, 10f);
        memory.touch(1000);
        LWMConfig.SERVER.decaySpeedMultiplier.set(2.0);
        // Tick 500 is earlier than the last update at 1000, and the call changes nothing: the call
        // at 2000 then decays over exactly 1,000 ticks, and exp(-0.8) equals the FAST exponent 0.4
        // doubled by the multiplier.
        DecayEngine.applyLazyDecay(memory, 500);
        assertEquals(10f, memory.get(MemoryStat.EXPLOSIONS));
        DecayEngine.applyLazyDecay(memory, 2000);
        assertEquals(10 * Math.exp(-0.8), memory.get(MemoryStat.EXPLOSIONS), 1e-4);
        // ABANDONMENT_TICKS keeps its value through lazy decay.
        assertEquals(10f, memory.get(MemoryStat.ABANDONMENT_TICKS));
        assertEquals(2000, memory.getLastUpdateTick());
    }

    @Test
    void decorationsArePickedByWeightAndASetNeedsEntriesOfWeightOneOrMore() {
        DecorationSet set = new DecorationSet(List.of(
                new Decoration(Blocks.f_50112_.m_49966_(), 1), new Decoration(Blocks.f_50111_.m_49966_(), 2)));
        // Weights 1 and 2 give a total of 3: int draw 0 lands on the first entry, and draws 1 and
        // 2 land on the second.
        assertEquals(Blocks.f_50112_.m_49966_(), set.pick(TestHost.fixed(0, 0, false)).state());
        assertEquals(Blocks.f_50111_.m_49966_(), set.pick(TestHost.fixed(0, 1, false)).state());
        assertEquals(Blocks.f_50111_.m_49966_(), set.pick(TestHost.fixed(0, 2, false)).state());
        assertThrows(IllegalArgumentException.class, () -> new DecorationSet(List.of()));
        assertThrows(IllegalArgumentException.class, () -> new Decoration(Blocks.f_50112_.m_49966_(), 0));
        assertTrue(DecorationSet.ofNullable(null).isEmpty());
    }
}
