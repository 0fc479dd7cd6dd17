/*
 * Checks PlayerReputation.decayTowardZero: an exponent of 0.3 per 100,000 ticks for either sign,
 * doubled by a 2.0 multiplier. A value of -1 after 1,000,000 ticks (about -0.05) snaps to 0, and
 * zero ticks change nothing.
 */
package ZaldeTia.lwm.livingworldmemory.reputation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlayerReputationTest {

    @Test
    void reputationRelaxesTowardZeroFromEitherSignAndSnapsToZero() {
        assertEquals(10 * Math.exp(-0.3), PlayerReputation.decayTowardZero(10f, 100_000, 1.0), 1e-4);
        assertEquals(-10 * Math.exp(-0.3), PlayerReputation.decayTowardZero(-10f, 100_000, 1.0), 1e-4);
        assertEquals(-10 * Math.exp(-0.6), PlayerReputation.decayTowardZero(-10f, 100_000, 2.0), 1e-4);
        assertEquals(0f, PlayerReputation.decayTowardZero(-1f, 1_000_000, 1.0));
        assertEquals(3f, PlayerReputation.decayTowardZero(3f, 0, 1.0));
    }
}
