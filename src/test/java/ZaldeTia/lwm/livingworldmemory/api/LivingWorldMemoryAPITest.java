/*
 * Drives the public API that other mods call. Stats are added, set and read per chunk and decay
 * exponentially with game time. Reputation is tracked per player and per chunk. New decoration
 * categories can be registered and then picked from. Registered categories live in a static
 * registry, so it is reset after each test.
 */
package ZaldeTia.lwm.livingworldmemory.api;

import static ZaldeTia.lwm.livingworldmemory.memory.MemoryStat.EXPLOSIONS;
import static ZaldeTia.lwm.livingworldmemory.memory.MemoryStat.MINING_INTENSITY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ZaldeTia.lwm.livingworldmemory.TestHost;
import ZaldeTia.lwm.livingworldmemory.decoration.Decoration;
import ZaldeTia.lwm.livingworldmemory.decoration.DecorationRegistry;
import ZaldeTia.lwm.livingworldmemory.decoration.DecorationSet;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The API's strategy registration is exercised through the scheduler in EvolutionSchedulerTest. */
class LivingWorldMemoryAPITest {

    @AfterEach
    void resetDecorations() {
        DecorationRegistry.resetToDefaults();
    }

    @Test
    void otherModsReadAndWriteStatsDecorationsAndReputation(@TempDir Path world) {
        ServerLevel level = TestHost.overworld(TestHost.bareServer(world));
        ChunkPos pos = new ChunkPos(4, -2);
        // A chunk without any memory reads as zero instead of failing.
        assertFalse(LivingWorldMemoryAPI.hasMemory(level, pos));
        assertEquals(0f, LivingWorldMemoryAPI.getStat(level, pos, EXPLOSIONS));

        LivingWorldMemoryAPI.addStat(level, pos, EXPLOSIONS, 10f);
        // Adds accumulate, so 10 + 5 makes 15, while sets replace, so mining ends at 3 rather than
        // 10.
        LivingWorldMemoryAPI.addStat(level, pos, EXPLOSIONS, 5f);
        LivingWorldMemoryAPI.setStat(level, pos, MINING_INTENSITY, 7f);
        LivingWorldMemoryAPI.setStat(level, pos, MINING_INTENSITY, 3f);
        assertTrue(LivingWorldMemoryAPI.hasMemory(level, pos));
        assertEquals(3f, LivingWorldMemoryAPI.getStat(level, pos, MINING_INTENSITY));
        level.setGameTime(1000);
        // After 1000 ticks explosions have fallen by e^-0.4, a decay of 0.0004 per tick: 15
        // becomes about 10.05.
        assertEquals(15 * Math.exp(-0.4), LivingWorldMemoryAPI.getStat(level, pos, EXPLOSIONS), 1e-4);
        level.setGameTime(2000);
        LivingWorldMemoryAPI.addStat(level, pos, EXPLOSIONS, 1f); // earlier memory decays first
        level.setGameTime(3000);
        LivingWorldMemoryAPI.setStat(level, pos, MINING_INTENSITY, 3f);
        // Traced: 15 decays over 2000 ticks to 15·e^-0.8 ≈ 6.74. The add at tick 2000 makes it
        // 7.74, and another 1000 ticks bring it to about 5.19. The set on a different stat at tick
        // 3000 does not disturb this value.
        assertEquals((15 * Math.exp(-0.8) + 1) * Math.exp(-0.4), LivingWorldMemoryAPI.getStat(level, pos, EXPLOSIONS), 1e-4);

        UUID player = UUID.randomUUID();
        LivingWorldMemoryAPI.addPlayerReputation(level, pos, player, 4f);
        LivingWorldMemoryAPI.addPlayerReputation(level, pos, player, -1f);
        // Reputation deltas sum, 4 − 1 = 3. They are kept per chunk, so chunk 0, 0 still reads
        // zero for the same player.
        assertEquals(3f, LivingWorldMemoryAPI.getPlayerReputation(level, pos, player));
        assertEquals(0f, LivingWorldMemoryAPI.getPlayerReputation(level, new ChunkPos(0, 0), player));

        LivingWorldMemoryAPI.registerDecorationCategory("village_flower",
                new DecorationSet(List.of(new Decoration(Blocks.f_50035_.m_49966_(), 1))));
        // With a single entry of weight 1, every draw lands on it, so the fixed random returns the
        // registered block and not the fallback argument.
        assertEquals(Blocks.f_50035_.m_49966_(),
                DecorationRegistry.pick("village_flower", TestHost.fixed(0, 1, false), Blocks.f_50016_.m_49966_()));
    }
}
