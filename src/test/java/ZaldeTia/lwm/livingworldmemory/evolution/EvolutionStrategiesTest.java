/*
 * Runs each world-changing evolution strategy on chunk 0, 0 of a flat, filled level with preset
 * ChunkMemory values. It asserts which blocks each strategy places, replaces or removes, or which
 * particles and sounds it sends. runOnly first switches every subsystem toggle off and checks that
 * a pass changes nothing. It then turns on only the strategy under test, so later run calls in the
 * same test exercise that strategy alone. Each step changes one memory value and aims at a new
 * column through the int draw, so every assertion ties one memory value to one outcome.
 */
package ZaldeTia.lwm.livingworldmemory.evolution;

import static ZaldeTia.lwm.livingworldmemory.TestHost.fixed;
import static ZaldeTia.lwm.livingworldmemory.memory.MemoryStat.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ZaldeTia.lwm.livingworldmemory.TestHost;
import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.memory.ChunkMemory;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each strategy on chunk 0, 0 of flat ground (stone 60, dirt 61, grass_block 62), run through
 * EvolutionStrategyRegistry.applyAll as the scheduler runs it, with only its own toggle on and fixed
 * draws: a float of 0 passes every chance gate, an int i picks column (i, i) and entry i.
 */
class EvolutionStrategiesTest {
    private ServerLevel level;
    private ChunkMemory memory;

    @BeforeEach
    void setUp(@TempDir Path world) {
        level = TestHost.overworld(TestHost.bareServer(world));
        // Three layers from Y 60 put the surface at Y 62, which is why most assertions read Y 62
        // and the block above it at 63; Y 59 and below stay unfilled.
        level.fillChunk(new ChunkPos(0, 0), 60, Blocks.f_50069_, Blocks.f_50493_, Blocks.f_50440_);
        memory = new ChunkMemory();
    }

    @AfterEach
    void resetConfig() {
        TestHost.resetConfig();
    }

    private BlockState at(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z));
    }

    private void set(int x, int y, int z, Block block) {
        level.m_46597_(new BlockPos(x, y, z), block.m_49966_());
    }

    private void run(RandomSource random) {
        // The same ChunkMemory object goes into every run, so any change a strategy makes to
        // memory, such as abandonment ticks, carries into the next run.
        EvolutionStrategyRegistry.applyAll(new EvolutionContext(level, new ChunkPos(0, 0), memory, random, level.m_46467_()));
    }

    /** Runs with every toggle off (nothing may change), then with only this toggle on. */
    private void runOnly(ForgeConfigSpec.BooleanValue toggle, RandomSource random, int column, int y) {
        // Snapshots only the block at y and the one above it in the target column; the toggle-off
        // check covers just these two positions plus the level-wide particle and sound lists.
        List<BlockState> before = Stream.of(0, 1).map(dy -> at(column, y + dy, column)).toList();
        LWMConfig.COMMON_SPEC.getValues().forEach((path, value) -> {
            // Every value under subsystems.enable is switched off, the tested toggle included, and
            // they stay off for the rest of the test until the AfterEach reset.
            if (path.startsWith("subsystems.enable")) ((ForgeConfigSpec.BooleanValue) value).set(false);
        });
        run(random);
        assertEquals(before, Stream.of(0, 1).map(dy -> at(column, y + dy, column)).toList(), "toggle off: no change");
        assertEquals(0, level.sentParticles.size() + level.playedSounds.size(), "toggle off: no effects");
        toggle.set(true);
        run(random);
    }

    @Test
    void abandonmentMossesCobwebsSaplingsAndCrumblesQuietBuiltChunks() {
        set(0, 62, 0, Blocks.f_50652_);
        memory.set(BLOCKS_PLACED, 25f);
        memory.set(ABANDONMENT_TICKS, 4000f);
        runOnly(LWMConfig.COMMON.enableAbandonmentSystem, fixed(0, 0, false), 0, 62);
        assertEquals(Blocks.f_50079_.m_49966_(), at(0, 62, 0));
        // Abandonment ticks grow by 20 in total over runOnly's two passes while footstep heat is
        // zero; the 12,000, 20,000 and 30,000 values below are written directly, each aimed at a
        // new column by int draws 1 to 3.
        assertEquals(4020f, memory.get(ABANDONMENT_TICKS));

        set(1, 66, 1, Blocks.f_50050_); // under leaves: enclosed
        memory.set(ABANDONMENT_TICKS, 12000f);
        run(fixed(0, 1, false));
        assertEquals(Blocks.f_50033_.m_49966_(), at(1, 63, 1));

        set(2, 62, 2, Blocks.f_50652_);
        memory.set(ABANDONMENT_TICKS, 20000f);
        run(fixed(0, 2, false));
        assertEquals(Blocks.f_50747_.m_49966_(), at(2, 63, 2));

        set(3, 62, 3, Blocks.f_50652_);
        memory.set(ABANDONMENT_TICKS, 30000f);
        run(fixed(0, 3, false));
        // At 30,000 ticks with 25 placed blocks, the built block at Y 62 is removed itself rather
        // than covered from above.
        assertEquals(Blocks.f_50016_.m_49966_(), at(3, 62, 3));

        // Too little building evidence: no crumbling, the ruin floor grows a sapling instead.
        set(4, 62, 4, Blocks.f_50652_);
        memory.set(BLOCKS_PLACED, 10f);
        run(fixed(0, 4, false));
        assertEquals(Blocks.f_50652_.m_49966_(), at(4, 62, 4));
        assertEquals(Blocks.f_50748_.m_49966_(), at(4, 63, 4));

        memory.set(FOOTSTEP_HEAT, 3f);
        run(fixed(0, 5, false));
        // Footstep heat of 3 resets the abandonment counter to zero, even from 30,000 ticks.
        assertEquals(0f, memory.get(ABANDONMENT_TICKS));
    }

    @Test
    void roadFormationWearsGrassToAPathThenCoarseDirt() {
        memory.set(FOOTSTEP_HEAT, 30f);
        runOnly(LWMConfig.COMMON.enableRoadFormation, fixed(0, 0, false), 0, 62);
        assertEquals(Blocks.f_152481_.m_49966_(), at(0, 62, 0));
        memory.set(FOOTSTEP_HEAT, 90f);
        run(fixed(0, 0, false));
        assertEquals(Blocks.f_50546_.m_49966_(), at(0, 62, 0));
        memory.set(FOOTSTEP_HEAT, 19f);
        run(fixed(0, 1, false));
        // Heat 19 leaves column 1's top untouched, so the first wear needs more than 19; 30 gave
        // the first worn block and 90 the second.
        assertEquals(Blocks.f_50440_.m_49966_(), at(1, 62, 1));
    }

    @Test
    void natureRecoveryRegrowsWornGroundAndFlowersOnceAbandoned() {
        set(0, 62, 0, Blocks.f_50546_);
        runOnly(LWMConfig.COMMON.enableNatureRecovery, fixed(0, 0, false), 0, 62);
        assertEquals(Blocks.f_50440_.m_49966_(), at(0, 62, 0));
        run(fixed(0, 1, false));
        assertEquals(Blocks.f_50016_.m_49966_(), at(1, 63, 1));
        memory.set(ABANDONMENT_TICKS, 7000f);
        // With no abandonment ticks the first run grows nothing on column 1; at 7,000 ticks the
        // same draw places a block above it.
        run(fixed(0, 1, false));
        assertEquals(Blocks.f_50034_.m_49966_(), at(1, 63, 1));
        set(2, 62, 2, Blocks.f_152481_);
        memory.set(FOOTSTEP_HEAT, 6f);
        run(fixed(0, 2, false));
        // A footstep heat of 6 keeps the worn block in column 2 from regrowing.
        assertEquals(Blocks.f_152481_.m_49966_(), at(2, 62, 2));
    }

    @Test
    void forestDensityClearsLoggedFloorsAndGrowsQuietOnesUnderLeaves() {
        set(0, 63, 0, Blocks.f_50035_);
        memory.set(TREES_CHOPPED, 50f);
        runOnly(LWMConfig.COMMON.enableForestMemory, fixed(0, 0, false), 0, 62);
        assertEquals(Blocks.f_50016_.m_49966_(), at(0, 63, 0));

        memory.set(TREES_CHOPPED, 0f);
        memory.set(TIME_SPENT_TICKS, 100f);
        set(1, 64, 1, Blocks.f_50050_);
        // With no chopping, time spent chooses what grows under a canopy: 100, 500 and 1,300 ticks
        // each give a different result, and at 1,300 it is the surface at Y 62 that changes, under
        // leaves two blocks higher up.
        run(fixed(0, 1, false));
        assertEquals(Blocks.f_50073_.m_49966_(), at(1, 63, 1));
        memory.set(TIME_SPENT_TICKS, 500f);
        set(2, 64, 2, Blocks.f_50050_);
        run(fixed(0, 2, true));
        assertEquals(Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X), at(2, 63, 2));
        memory.set(TIME_SPENT_TICKS, 1300f);
        set(3, 65, 3, Blocks.f_50050_);
        run(fixed(0, 3, true));
        assertEquals(Blocks.f_49990_.m_49966_(), at(3, 62, 3));
        run(fixed(0, 4, true)); // no canopy: nothing grows
        assertEquals(Blocks.f_50016_.m_49966_(), at(4, 63, 4));
    }

    @Test
    void mountainMemoryFillsAirPocketsOnStoneByMiningTier() {
        set(0, 58, 0, Blocks.f_50069_); // an air pocket at Y 59, four under the surface
        memory.set(MINING_INTENSITY, 30f);
        runOnly(LWMConfig.COMMON.enableMountainMemory, fixed(0, 0, true), 0, 59);
        assertEquals(Blocks.f_50033_.m_49966_(), at(0, 59, 0));
        // Each row holds mining intensity, abandonment ticks and the expected fill; the loop
        // reopens the pocket at Y 59 before each run. The last row shows that 15,000 abandonment
        // ticks change the result at the same mining value of 30.
        Object[][] tiers = {{60f, 0f, Blocks.f_50132_}, {100f, 0f, Blocks.f_50681_}, {30f, 15000f, Blocks.f_152543_}};
        for (Object[] tier : tiers) {
            set(0, 59, 0, Blocks.f_50016_);
            memory.set(MINING_INTENSITY, (float) tier[0]);
            memory.set(ABANDONMENT_TICKS, (float) tier[1]);
            run(fixed(0, 0, true));
            assertEquals(((Block) tier[2]).m_49966_(), at(0, 59, 0));
        }
    }

    @Test
    void mountainCliffDropsRockslidesAndGrowsVinesOnHighExposedRock() {
        set(0, 95, 0, Blocks.f_50069_);
        memory.set(MINING_INTENSITY, 70f);
        runOnly(LWMConfig.COMMON.enableMountainMemory, fixed(0, 0, true), 0, 95);
        // Mining intensity 70 on the rock at Y 95 places a block one higher, at Y 96.
        assertEquals(Blocks.f_49994_.m_49966_(), at(0, 96, 0));

        memory.set(MINING_INTENSITY, 0f);
        memory.set(TIME_SPENT_TICKS, 700f);
        set(1, 95, 1, Blocks.f_50069_);
        run(fixed(0, 1, false));
        // Time spent 700 with no mining grows the vine on the neighbour one block east, at x 2,
        // with VineBlock.f_57837_ set true.
        assertEquals(Blocks.f_50191_.m_49966_().m_61124_(VineBlock.f_57837_, true), at(2, 95, 1));
        run(fixed(0, 3, false)); // below Y 95: nothing
        assertEquals(Blocks.f_50016_.m_49966_(), at(3, 63, 3));
    }

    @Test
    void riverMemoryLeavesPlanksOrAnUnlitCampfireBesideWater() {
        set(1, 62, 0, Blocks.f_49990_);
        memory.set(PLAYER_VISITS, 16f);
        memory.set(FOOTSTEP_HEAT, 16f);
        runOnly(LWMConfig.COMMON.enableRiverMemory, fixed(0, 0, false), 0, 62);
        assertEquals(Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, false), at(0, 63, 0));
        set(0, 63, 0, Blocks.f_50016_);
        // After the campfire is cleared, a true boolean draw makes the same column replace its
        // surface block instead of placing on top of it.
        run(fixed(0, 0, true));
        assertEquals(Blocks.f_50705_.m_49966_(), at(0, 62, 0));
        run(fixed(0, 5, true)); // no water beside
        assertEquals(Blocks.f_50440_.m_49966_(), at(5, 62, 5));
    }

    @Test
    void villageMemoryBloomsWithPeacefulTradeAndScarsWithRaids() {
        memory.set(VILLAGE_INTERACTION, 12f);
        runOnly(LWMConfig.COMMON.enableVillageMemory, fixed(0, 0, false), 0, 62);
        assertEquals(Blocks.f_50112_.m_49966_(), at(0, 63, 0));
        memory.set(RAID_INTENSITY, 10f);
        // Raid intensity 10 wears column 1's surface and leaves nothing above it, while
        // interaction stays at 12.
        run(fixed(0, 1, false));
        assertEquals(Blocks.f_50546_.m_49966_(), at(1, 62, 1));
        assertEquals(Blocks.f_50016_.m_49966_(), at(1, 63, 1));
    }

    @Test
    void battlefieldMemoryScarsTramplesMarksAndHealsWhenQuiet() {
        set(0, 63, 0, Blocks.f_50359_);
        memory.set(COMBAT_INTENSITY, 20f);
        runOnly(LWMConfig.COMMON.enableBattlefieldMemory, fixed(0, 0, false), 0, 62);
        // Combat intensity 20 wears the surface and clears the block that was set on it at Y 63.
        assertEquals(Blocks.f_50546_.m_49966_(), at(0, 62, 0));
        assertEquals(Blocks.f_50016_.m_49966_(), at(0, 63, 0));
        memory.set(COMBAT_INTENSITY, 50f);
        run(fixed(0, 1, false));
        assertEquals(Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, false), at(1, 63, 1));
        run(fixed(0, 1, false));
        assertEquals(Blocks.f_50016_.m_49966_(), at(1, 64, 1), "no campfire on a campfire");

        memory.set(COMBAT_INTENSITY, 0f);
        // With combat back at 0, column 0's worn surface returns to the filled top block.
        run(fixed(0, 0, false));
        assertEquals(Blocks.f_50440_.m_49966_(), at(0, 62, 0));
    }

    @Test
    void weatherMemoryGrowsSnowDriftsUpToTheCapAndRainPuddles() {
        memory.set(SNOW_ACCUMULATION, 300f);
        runOnly(LWMConfig.COMMON.enableWeatherMemory, fixed(0, 0, false), 0, 62);
        assertEquals(Blocks.f_50125_.m_49966_(), at(0, 63, 0));
        for (int i = 0; i < 5; i++) run(fixed(0, 0, false));
        // Six passes with the toggle on, one inside runOnly plus five here, leave the property at
        // 4 instead of growing once per pass.
        assertEquals(4, at(0, 63, 0).m_61143_(BlockStateProperties.f_61417_));

        memory.set(SNOW_ACCUMULATION, 0f);
        memory.set(RAIN_FREQUENCY, 300f);
        run(fixed(0, 1, false));
        assertEquals(Blocks.f_49990_.m_49966_(), at(1, 62, 1));
        memory.set(FOOTSTEP_HEAT, 6f);
        // Footstep heat 6 keeps column 2's surface from turning into a puddle at the same rain
        // level.
        run(fixed(0, 2, false));
        assertEquals(Blocks.f_50440_.m_49966_(), at(2, 62, 2));
    }

    @Test
    void ambientEffectsSendParticlesUnderLeavesAtNightOverMinesAndCaveSoundsInRuins() {
        set(0, 64, 0, Blocks.f_50050_);
        memory.set(TIME_SPENT_TICKS, 30f);
        runOnly(LWMConfig.COMMON.enableAmbientEffects, fixed(0, 0, false), 0, 62);
        assertEquals(List.of(ParticleTypes.f_175832_), level.sentParticles.stream().map(ServerLevel.SentParticle::type).toList());
        // The particle is sent at the leaves block's own height, Y 64.
        assertEquals(64.0, level.sentParticles.get(0).y());

        level.sentParticles.clear();
        memory.set(TIME_SPENT_TICKS, 0f);
        memory.set(MINING_INTENSITY, 25f);
        memory.set(ABANDONMENT_TICKS, 16000f);
        // Day time 14,000 falls in Minecraft's night; clearing the list first keeps the leaves
        // particle out of the ordered pair asserted next.
        level.setDayTime(14000);
        run(fixed(0, 0, false));
        assertEquals(List.of(ParticleTypes.f_175827_, ParticleTypes.f_123796_),
                level.sentParticles.stream().map(ServerLevel.SentParticle::type).toList());
        assertEquals(SoundEvents.f_11689_.m_203334_(), level.playedSounds.get(0).sound());
        assertFalse(level.playedSounds.size() > 1);
    }
}
