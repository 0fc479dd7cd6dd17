/*
 * Tests the custom advancement criterion end to end. A player listens for criteria parsed from
 * JSON. Real block-break events and server ticks raise the stats of the chunk the player stands
 * in, and the criterion completes once its stat reaches min_value. Malformed conditions must fail
 * at parse time with a JSON syntax error.
 */
package ZaldeTia.lwm.livingworldmemory.advancement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ZaldeTia.lwm.livingworldmemory.TestHost;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemoryMilestoneTriggerTest {

    /**
     * Wraps a conditions object in a full criterion under the mod's memory_milestone trigger id.
     */
    private static JsonObject criterion(String conditions) {
        return JsonParser.parseString("{\"trigger\": \"livingworldmemory:memory_milestone\", \"conditions\": "
                + conditions + "}").getAsJsonObject();
    }

    @Test
    void aMilestoneIsAwardedOnceThePlayersChunkReachesItsValue(@TempDir Path world) {
        MinecraftServer server = TestHost.bareServer(world);
        // Block 8, 8 lies in chunk 0, 0, which is where both the breaks below and the player's
        // footsteps are recorded.
        ServerPlayer player = TestHost.login(server, 0, 8, 8);
        PlayerAdvancements advancements = player.m_8960_();
        advancements.listen("test:miner", "mined", criterion("{\"stat\": \"mining_intensity\", \"min_value\": 3}"));
        // Stat names match regardless of case: mining_intensity in lower case and FOOTSTEP_HEAT in
        // upper case both parse.
        advancements.listen("test:walker", "walked", criterion("{\"stat\": \"FOOTSTEP_HEAT\", \"min_value\": 1}"));

        // Each break at the player's chunk raises mining intensity; two breaks are not enough for
        // a min_value of 3, and the third one is.
        for (int i = 0; i < 2; i++) {
            MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(TestHost.overworld(server), new BlockPos(8, 62, 8),
                    Blocks.f_50069_.m_49966_(), player));
        }
        assertFalse(advancements.isDone("test:miner", "mined"));
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(TestHost.overworld(server), new BlockPos(8, 62, 8),
                Blocks.f_50069_.m_49966_(), player));
        assertTrue(advancements.isDone("test:miner", "mined"));

        assertFalse(advancements.isDone("test:walker", "walked"));
        // Twenty ticks with the player standing in the chunk build enough footstep heat to reach a
        // min_value of 1.
        for (int i = 0; i < 20; i++) server.tick();
        assertTrue(advancements.isDone("test:walker", "walked"));
    }

    @Test
    void anUnknownStatOrAMissingValueIsASyntaxError(@TempDir Path world) {
        PlayerAdvancements advancements = TestHost.login(TestHost.bareServer(world), 0, 8, 8).m_8960_();
        // GOLD_FOUND is not a stat, so parsing must reject it; DEATHS is a valid stat, but
        // min_value is required and missing.
        assertThrows(JsonSyntaxException.class,
                () -> advancements.listen("test:bad", "c", criterion("{\"stat\": \"GOLD_FOUND\", \"min_value\": 1}")));
        assertThrows(JsonSyntaxException.class,
                () -> advancements.listen("test:bad", "c", criterion("{\"stat\": \"DEATHS\"}")));
    }
}
