/*
 * Turns server-side game events into per-chunk memory counters: each handler works out a chunk
 * from the event's position and calls record once per stat it affects. Most stats get a delta of
 * 1; a death adds 0.5 to combat. record updates that chunk's ChunkMemory in the level's
 * WorldMemoryStore. Block break and place also pass the updated memory to AdvancementBridge for
 * the acting player, and deaths caused by a player adjust that player's reputation in the chunk.
 * Every handler except logout returns early unless the level is a ServerLevel.
 */
package ZaldeTia.lwm.livingworldmemory.event;

import ZaldeTia.lwm.livingworldmemory.advancement.AdvancementBridge;
import ZaldeTia.lwm.livingworldmemory.chunk.WorldMemoryStore;
import ZaldeTia.lwm.livingworldmemory.memory.ChunkMemory;
import ZaldeTia.lwm.livingworldmemory.memory.DecayEngine;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;
import ZaldeTia.lwm.livingworldmemory.network.DebugSubscriptionManager;
import ZaldeTia.lwm.livingworldmemory.reputation.PlayerReputationStore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.village.VillageSiegeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ForgeEventHandler {

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Shifting right by 4 floors a coordinate to its chunk index: 17 >> 4 = 1, 15 >> 4 = 0,
        // and -1 >> 4 = -1, where integer division by 16 would give 0.
        int cx = event.getPos().m_123341_() >> 4;
        int cz = event.getPos().m_123343_() >> 4;
        var state = event.getState();

        // Every broken block counts once toward both BLOCKS_MINED and MINING_INTENSITY, and the
        // tag and crop checks below add further stats on top.
        record(level, cx, cz, MemoryStat.BLOCKS_MINED, 1f);
        record(level, cx, cz, MemoryStat.MINING_INTENSITY, 1f);

        if (state.m_204336_(BlockTags.f_13106_)) {
            record(level, cx, cz, MemoryStat.TREES_CHOPPED, 1f);
        }
        // Only crops for which m_52307_ returns true for the broken state add CROP_FARMING; other
        // CropBlock breaks count as plain mining.
        if (state.m_60734_() instanceof CropBlock crop && crop.m_52307_(state)) {
            record(level, cx, cz, MemoryStat.CROP_FARMING, 1f);
        }

        // Milestones are checked after the stats are recorded, so the memory given to
        // AdvancementBridge already includes this break; breaks without a server player update the
        // chunk but trigger no check.
        if (event.getPlayer() instanceof ServerPlayer sp) {
            ChunkMemory mem =
                    WorldMemoryStore.get(level).getIfPresent(new ChunkPos(cx, cz));
            if (mem != null) AdvancementBridge.checkMilestones(sp, mem);
        }
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        int cx = event.getPos().m_123341_() >> 4;
        int cz = event.getPos().m_123343_() >> 4;

        record(level, cx, cz, MemoryStat.BLOCKS_PLACED, 1f);
        record(level, cx, cz, MemoryStat.BUILDING_INTENSITY, 1f);

        if (isRedstoneComponent(event.getPlacedBlock())) {
            record(level, cx, cz, MemoryStat.REDSTONE_USAGE, 1f);
        }
        if (event.getEntity() instanceof ServerPlayer sp) {
            ChunkMemory mem =
                    WorldMemoryStore.get(level).getIfPresent(new ChunkPos(cx, cz));
            if (mem != null) AdvancementBridge.checkMilestones(sp, mem);
        }
    }

    /**
     * Matches wire, diodes, redstone torches, piston bases, observers and levers; because the test
     * is instanceof, subclasses of these block classes match too.
     */
    private boolean isRedstoneComponent(BlockState state) {
        return state.m_60734_() instanceof RedStoneWireBlock
                || state.m_60734_() instanceof DiodeBlock
                || state.m_60734_() instanceof RedstoneTorchBlock
                || state.m_60734_() instanceof PistonBaseBlock
                || state.m_60734_() instanceof ObserverBlock
                || state.m_60734_() instanceof LeverBlock;
    }

    @SubscribeEvent
    public void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The explosion position is a pair of doubles, so Mth.m_14107_ turns each into an int
        // before the shift to a chunk index; one detonation adds 1 to both EXPLOSIONS and
        // COMBAT_INTENSITY.
        ChunkPos pos = new ChunkPos(Mth.m_14107_(event.getExplosion().getPosition().f_82479_) >> 4,
                Mth.m_14107_(event.getExplosion().getPosition().f_82481_) >> 4);
        record(level, pos.f_45578_, pos.f_45579_, MemoryStat.EXPLOSIONS, 1f);
        record(level, pos.f_45578_, pos.f_45579_, MemoryStat.COMBAT_INTENSITY, 1f);
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        int cx = event.getEntity().m_146903_() >> 4;
        int cz = event.getEntity().m_146907_() >> 4;

        // The player and animal branches are exclusive, but the boss check below is separate, so a
        // dying boss adds BOSS_FIGHTS plus the combat share that every death gets.
        if (event.getEntity() instanceof ServerPlayer) {
            record(level, cx, cz, MemoryStat.DEATHS, 1f);
        } else if (event.getEntity() instanceof Animal) {
            record(level, cx, cz, MemoryStat.ANIMALS_KILLED, 1f);
        }

        if (event.getEntity() instanceof EnderDragon
                || event.getEntity() instanceof WitherBoss) {
            record(level, cx, cz, MemoryStat.BOSS_FIGHTS, 1f);
        }

        // Any living entity's death adds half a point, so two deaths weigh the same as one
        // explosion in COMBAT_INTENSITY.
        record(level, cx, cz, MemoryStat.COMBAT_INTENSITY, 0.5f);

        // Reputation changes only when the source's m_7639_ entity is a server player: killing a
        // villager gives that player -5 in this chunk and killing a raider gives +3. Two villagers
        // and one raider therefore pass deltas of -5, -5 and +3.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            ChunkPos currentPos = new ChunkPos(cx, cz);
            PlayerReputationStore repStore = PlayerReputationStore.get(level);
            if (event.getEntity() instanceof Villager) {
                repStore.addReputation(attacker.m_20148_(), currentPos,
                        -5.0F, level.m_46467_());
            } else if (event.getEntity() instanceof Raider) {
                repStore.addReputation(attacker.m_20148_(), currentPos,
                        3.0F, level.m_46467_());
            }
        }
    }

    @SubscribeEvent
    public void onVillagerTrade(TradeWithVillagerEvent event) {
        var player = event.getEntity();
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        // Trades are recorded at the trading player's chunk, not the villager's.
        int cx = player.m_146903_() >> 4;
        int cz = player.m_146907_() >> 4;
        record(level, cx, cz, MemoryStat.VILLAGE_INTERACTION, 1f);
    }

    @SubscribeEvent
    public void onVillageSiege(VillageSiegeEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        var player = event.getPlayer();
        int cx = player.m_146903_() >> 4;
        int cz = player.m_146907_() >> 4;
        record(level, cx, cz, MemoryStat.RAID_INTENSITY, 1f);
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        int cx = player.m_146903_() >> 4;
        int cz = player.m_146907_() >> 4;
        record(level, cx, cz, MemoryStat.PLAYER_VISITS, 1f);
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Drops the leaving player's debug subscription, keyed by m_20148_, so it does not outlast
        // the session.
        DebugSubscriptionManager.unsubscribe(player.m_20148_());
    }

    @SubscribeEvent
    public void onBabyEntitySpawn(BabyEntitySpawnEvent event) {
        if (!(event.getParentA().m_9236_() instanceof ServerLevel level)) return;
        // Each birth counts once, at the chunk of the first parent only.
        int cx = event.getParentA().m_146903_() >> 4;
        int cz = event.getParentA().m_146907_() >> 4;
        record(level, cx, cz, MemoryStat.ANIMALS_BRED, 1f);
    }

    @SubscribeEvent
    public void onFluidPlace(BlockEvent.FluidPlaceBlockEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        int cx = event.getPos().m_123341_() >> 4;
        int cz = event.getPos().m_123343_() >> 4;
        BlockState placed = event.getNewState();
        // Only states equal to Blocks.f_49990_ or Blocks.f_49991_ are counted, as WATER_PLACED and
        // LAVA_PLACED; any other fluid-made block records nothing.
        if (placed.m_60713_(Blocks.f_49990_)) {
            record(level, cx, cz, MemoryStat.WATER_PLACED, 1f);
        } else if (placed.m_60713_(Blocks.f_49991_)) {
            record(level, cx, cz, MemoryStat.LAVA_PLACED, 1f);
        }
    }

    @SubscribeEvent
    public void onPlayerSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        // When the event carries no bed position, the sleeper's own position from m_20183_ is used
        // instead.
        BlockPos bedPos = event.getPos() != null ? event.getPos() : event.getEntity().m_20183_();
        record(level, bedPos.m_123341_() >> 4, bedPos.m_123343_() >> 4, MemoryStat.SLEEPING_NEARBY, 1f);
    }

    @SubscribeEvent
    public void onPlayerRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only right-clicks holding an Items.f_42409_ stack count, adding one FIRE_SPREAD at the
        // clicked block's chunk.
        if (!event.getItemStack().m_150930_(Items.f_42409_)) return;
        BlockPos pos = event.getPos();
        record(level, pos.m_123341_() >> 4, pos.m_123343_() >> 4, MemoryStat.FIRE_SPREAD, 1f);
    }

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Entities loaded from disk are skipped, so reloading a chunk does not count its existing
        // mobs again as spawns.
        if (event.loadedFromDisk()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        // Only about one in five new mobs is recorded
        if (mob.m_217043_().m_188503_(5) != 0) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        record(level, mob.m_146903_() >> 4, mob.m_146907_() >> 4,
                MemoryStat.MOB_SPAWNING, 1f);
    }

    /**
     * getOrCreate makes sure a ChunkMemory exists, so the first event in an untouched chunk
     * creates its entry.
     */
    private void record(ServerLevel level, int cx, int cz, MemoryStat stat, float delta) {
        WorldMemoryStore store = WorldMemoryStore.get(level);
        ChunkMemory m = store.getOrCreate(new ChunkPos(cx, cz));
        // Decay runs before the add, so applyLazyDecay sees the values as they were before this
        // event; touch then stamps the same game time and markMutated flags the store as changed.
        DecayEngine.applyLazyDecay(m, level.m_46467_());
        m.add(stat, delta);
        m.touch(level.m_46467_());
        store.markMutated();
    }
}
