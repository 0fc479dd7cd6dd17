/*
 * Posts Forge events on the global bus against a bare test server and checks which MemoryStat
 * counters each event adds, and to which chunk. The tests also cover per-chunk player reputation
 * and the cleanup of debug subscriptions on logout. Each test builds its own server in a JUnit
 * temporary folder, an overworld level, and a player at block 40, 64, 40. stat reads one counter
 * of one chunk back from that level. Expected chunks come from dividing block coordinates by 16
 * and rounding down. The last test posts to a plain non-server Level and expects the server
 * level's store to stay empty.
 */
package ZaldeTia.lwm.livingworldmemory.event;

import static ZaldeTia.lwm.livingworldmemory.TestHost.stat;
import static ZaldeTia.lwm.livingworldmemory.memory.MemoryStat.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ZaldeTia.lwm.livingworldmemory.TestHost;
import ZaldeTia.lwm.livingworldmemory.chunk.WorldMemoryStore;
import ZaldeTia.lwm.livingworldmemory.network.DebugSubscriptionManager;
import ZaldeTia.lwm.livingworldmemory.reputation.PlayerReputationStore;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.village.VillageSiegeEvent;
import net.minecraftforge.eventbus.api.Event;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForgeEventHandlerTest {
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void setUp(@TempDir Path world) {
        server = TestHost.bareServer(world);
        level = TestHost.overworld(server);
        player = new ServerPlayer(level, 0);
        player.m_6034_(40, 64, 40); // chunk 2, 2
    }

    /**
     * Forge's bus calls its listeners synchronously, so every subscribed handler has finished
     * before post returns and the assertions that follow can read the stores at once.
     */
    private static void post(Event event) {
        MinecraftForge.EVENT_BUS.post(event);
    }

    /**
     * Returns the same mob so it can be built inline inside an event constructor; at 40, 40 it
     * shares chunk 2, 2 with the player.
     */
    private <T extends Mob> T at(T mob, double x, double z) {
        mob.m_6034_(x, 64, z);
        return mob;
    }

    @Test
    void blockAndExplosionEventsRecordInTheirChunk() {
        // A z of -1 rounds down to chunk -1, not 0, because chunk coordinates round toward
        // negative infinity.
        BlockPos pos = new BlockPos(17, 64, -1); // chunk 1, -1
        // A crop state with its age property set to 7; the fourth break uses a crop state without
        // that setting, and only one of the two crop breaks counts toward CROP_FARMING.
        BlockState ripe = new CropBlock("wheat").m_49966_().m_61124_(CropBlock.f_52244_, 7);
        post(new BlockEvent.BreakEvent(level, pos, Blocks.f_50069_.m_49966_(), player));
        post(new BlockEvent.BreakEvent(level, pos, Blocks.f_49999_.m_49966_(), player));
        post(new BlockEvent.BreakEvent(level, pos, ripe, player));
        post(new BlockEvent.BreakEvent(level, pos, ripe.m_60734_().m_49966_(), player));
        // Every break counts once toward BLOCKS_MINED and MINING_INTENSITY whatever the block, so
        // four breaks give 4; game time never moves in this test, so no decay enters these sums.
        assertEquals(4f, stat(level, 1, -1, BLOCKS_MINED));
        assertEquals(4f, stat(level, 1, -1, MINING_INTENSITY));
        assertEquals(1f, stat(level, 1, -1, TREES_CHOPPED));
        assertEquals(1f, stat(level, 1, -1, CROP_FARMING));

        post(new BlockEvent.EntityPlaceEvent(level, pos, Blocks.f_50652_.m_49966_(), player));
        post(new BlockEvent.EntityPlaceEvent(level, pos, new LeverBlock("lever").m_49966_(), player));
        assertEquals(2f, stat(level, 1, -1, BLOCKS_PLACED));
        assertEquals(2f, stat(level, 1, -1, BUILDING_INTENSITY));
        assertEquals(1f, stat(level, 1, -1, REDSTONE_USAGE));

        post(new BlockEvent.FluidPlaceBlockEvent(level, pos, Blocks.f_49990_.m_49966_()));
        post(new BlockEvent.FluidPlaceBlockEvent(level, pos, Blocks.f_49991_.m_49966_()));
        post(new BlockEvent.FluidPlaceBlockEvent(level, pos, Blocks.f_50069_.m_49966_()));
        assertEquals(1f, stat(level, 1, -1, WATER_PLACED));
        assertEquals(1f, stat(level, 1, -1, LAVA_PLACED));

        // The centre -0.5, 33.2 floors to block -1, 33, which lies in chunk -1, 2; one detonation
        // adds 1 to both EXPLOSIONS and COMBAT_INTENSITY.
        post(new ExplosionEvent.Detonate(level, new Explosion(new Vec3(-0.5, 64, 33.2))));
        assertEquals(1f, stat(level, -1, 2, EXPLOSIONS));
        assertEquals(1f, stat(level, -1, 2, COMBAT_INTENSITY));
    }

    @Test
    void anEventFirstLetsTheChunksEarlierMemoryDecay() {
        BlockPos pos = new BlockPos(40, 64, 40);
        post(new BlockEvent.BreakEvent(level, pos, Blocks.f_50069_.m_49966_(), player));
        level.setGameTime(20_000);
        post(new BlockEvent.BreakEvent(level, pos, Blocks.f_50069_.m_49966_(), player));
        // The first break waits 20,000 ticks before the second adds 1. A MEDIUM rate, exp(-0.08)
        // per 1,000 ticks in MemoryRulesTest, gives a factor of exp(-1.6) ≈ 0.202 over that span,
        // so the sum is about 1.202.
        assertEquals(1 + Math.exp(-1.6), stat(level, 2, 2, BLOCKS_MINED), 1e-4);
    }

    @Test
    void entityAndPlayerEventsRecordInTheirChunk() {
        post(new LivingDeathEvent(player, new DamageSource(null)));
        post(new LivingDeathEvent(at(new Animal(level), 40, 40), new DamageSource(player)));
        post(new LivingDeathEvent(at(new EnderDragon(level), 40, 40), new DamageSource(null)));
        post(new LivingDeathEvent(at(new WitherBoss(level), 40, 40), new DamageSource(null)));
        assertEquals(1f, stat(level, 2, 2, DEATHS));
        assertEquals(1f, stat(level, 2, 2, ANIMALS_KILLED));
        assertEquals(2f, stat(level, 2, 2, BOSS_FIGHTS));
        // Only two of the four deaths raise COMBAT_INTENSITY, while both bosses count as boss
        // fights even with no attacker.
        assertEquals(2f, stat(level, 2, 2, COMBAT_INTENSITY));

        post(new TradeWithVillagerEvent(player));
        post(new VillageSiegeEvent(level, player));
        server.login(player);
        post(new BabyEntitySpawnEvent(at(new Animal(level), 40, 40)));
        // The bed at -20, 5 lies in chunk -2, 0 (-20 / 16 = -1.25, which rounds down to -2), so
        // that sleep is recorded at the bed; the post with a null bed position lands in the
        // player's own chunk 2, 2.
        post(new PlayerSleepInBedEvent(player, new BlockPos(-20, 64, 5)));
        post(new PlayerSleepInBedEvent(player, null));
        post(new PlayerInteractEvent.RightClickBlock(player, new BlockPos(40, 63, 40), new ItemStack(Items.f_42409_)));
        post(new PlayerInteractEvent.RightClickBlock(player, new BlockPos(40, 63, 40), new ItemStack(new Item())));
        assertEquals(1f, stat(level, 2, 2, VILLAGE_INTERACTION));
        assertEquals(1f, stat(level, 2, 2, RAID_INTENSITY));
        assertEquals(1f, stat(level, 2, 2, PLAYER_VISITS));
        assertEquals(1f, stat(level, 2, 2, ANIMALS_BRED));
        assertEquals(1f, stat(level, -2, 0, SLEEPING_NEARBY));
        assertEquals(1f, stat(level, 2, 2, SLEEPING_NEARBY));
        assertEquals(1f, stat(level, 2, 2, FIRE_SPREAD));

        // About one mob in five: the mob's own random decides; mobs loaded from disk never count.
        post(new EntityJoinLevelEvent(at(new Mob(level, TestHost.fixed(0, 0, false)), 40, 40), level, false));
        // This is the same kind of freshly spawned mob, but with int draw 3 instead of 0; it is
        // not counted, so of the three joins only the first reaches MOB_SPAWNING.
        post(new EntityJoinLevelEvent(at(new Mob(level, TestHost.fixed(0, 3, false)), 40, 40), level, false));
        post(new EntityJoinLevelEvent(at(new Mob(level, TestHost.fixed(0, 0, false)), 40, 40), level, true));
        assertEquals(1f, stat(level, 2, 2, MOB_SPAWNING));

        DebugSubscriptionManager.subscribe(player.m_20148_());
        server.logout(player);
        assertFalse(DebugSubscriptionManager.isSubscribed(player.m_20148_()));
    }

    @Test
    void killingVillagersAndRaidersChangesTheKillersReputationWhichRelaxesOverTime() {
        // Two villager kills and one raider kill by the player add up to -7 in chunk 2, 2, while
        // the neighbouring chunk 3, 2 stays at 0. The last raider has no attacker in its damage
        // source.
        post(new LivingDeathEvent(at(new Villager(level), 40, 40), new DamageSource(player)));
        post(new LivingDeathEvent(at(new Villager(level), 40, 40), new DamageSource(player)));
        post(new LivingDeathEvent(at(new Raider(level), 40, 40), new DamageSource(player)));
        post(new LivingDeathEvent(at(new Raider(level), 40, 40), new DamageSource(null)));
        PlayerReputationStore reputation = PlayerReputationStore.get(level);
        ChunkPos chunk = new ChunkPos(2, 2);
        assertEquals(-7f, reputation.getReputation(player.m_20148_(), chunk, 0));
        assertEquals(0f, reputation.getReputation(player.m_20148_(), new ChunkPos(3, 2), 0));

        // If relaxation uses the rate PlayerReputationTest checks (exp(-0.3) per 100,000 ticks at
        // multiplier 1), -7 at tick 200,000 becomes -7·exp(-0.6) ≈ -3.84, which is inside the
        // asserted open range.
        float later = reputation.getReputation(player.m_20148_(), chunk, 200_000);
        assertTrue(later > -7f && later < -2f, "relaxed toward zero: " + later);
    }

    @Test
    void nothingIsRecordedOutsideAServerLevel() {
        // An anonymous subclass of plain Level, which is not a ServerLevel; all five events below
        // target it instead of the server level.
        Level client = new Level(Level.f_46428_) {};
        BlockPos pos = new BlockPos(40, 64, 40);
        post(new BlockEvent.BreakEvent(client, pos, Blocks.f_50069_.m_49966_(), player));
        post(new BlockEvent.EntityPlaceEvent(client, pos, Blocks.f_50069_.m_49966_(), player));
        post(new ExplosionEvent.Detonate(client, new Explosion(new Vec3(40, 64, 40))));
        post(new LivingDeathEvent(at(new Animal(client), 40, 40), new DamageSource(player)));
        post(new EntityJoinLevelEvent(at(new Mob(client, TestHost.fixed(0, 0, false)), 40, 40), client, false));
        // The count comes from the server level's store, which must still hold no chunk memory
        // after five events were posted for the other level.
        assertEquals(0, WorldMemoryStore.get(level).loadedChunkMemoryCount());
    }
}
