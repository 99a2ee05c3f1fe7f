/*
 * Game tests for the mod's memory persistence, event registry, line of sight, house scanning,
 * behaviours, story clock, the dog, voice parsing and offline speech recognition. Each test method
 * builds its own blocks, entities and PlayerMemory, calls into the mod, and hands any mismatch to
 * h.m_177284_ with a message carrying the observed values, ending with h.m_177412_. The three
 * story tests share the running HorrorDirector and drive its storyTicks and a memory's playTicks
 * forward second by second, recording the first second each state, phase or flag appears. The
 * timed tests (behaviours, gait speeds) schedule work through h.m_177423_ and keep their progress
 * in one-element arrays. readWav48 turns a recorded WAV file into 48 kHz mono samples for the
 * speech test.
 */
package com.allanix.gametest;

import com.allanix.DexterMod;
import com.allanix.ai.DexterBehavior;
import com.allanix.ai.DexterMotion;
import com.allanix.ai.behavior.ChaseBehavior;
import com.allanix.ai.behavior.CircleBehavior;
import com.allanix.ai.behavior.DisguiseBehavior;
import com.allanix.ai.behavior.FakeHarmlessBehavior;
import com.allanix.ai.behavior.FollowBehavior;
import com.allanix.ai.behavior.MirrorBehavior;
import com.allanix.ai.behavior.PassByBehavior;
import com.allanix.ai.behavior.RetreatBehavior;
import com.allanix.ai.behavior.StalkBehavior;
import com.allanix.ai.behavior.VanishBehavior;
import com.allanix.ai.behavior.WarnBehavior;
import com.allanix.ai.behavior.WatchBehavior;
import com.allanix.entity.DexterEntity;
import com.allanix.entity.DexterGait;
import com.allanix.entity.DexterPose;
import com.allanix.horror.DexterState;
import com.allanix.horror.HorrorDirector;
import com.allanix.horror.Story;
import com.allanix.horror.events.HorrorEvent;
import com.allanix.horror.events.HorrorEvents;
import com.allanix.persistence.PlayerMemory;
import com.allanix.pet.PetBrain;
import com.allanix.pet.PetStory;
import com.allanix.registry.ModEntities;
import com.allanix.util.Visibility;
import com.allanix.voice.VoiceCommand;
import com.allanix.voice.VoiceParser;
import com.allanix.voice.speech.SpeechService;
import com.allanix.world.HomeLayout;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the mod, run by Forge's game-test framework.
 * Each test sets up its own blocks and entities, runs the mechanic, and asserts.
 */
@GameTestHolder("dexter")
@PrefixGameTestTemplate(false)
public final class DexterGameTests {

    /**
     * Template name shared by every test here; with PrefixGameTestTemplate(false) it is used as
     * written, without a class-name prefix.
     */
    private static final String FLOOR = "gametest_floor";

    /**
     * Only static test methods live here, so no instance is ever made.
     */
    private DexterGameTests() {}

    /**
     * Fills a fresh PlayerMemory with non-default values in every field group, saves it to a
     * CompoundTag, loads it back and compares field by field.
     */
    @GameTest(templateNamespace = "dexter", m_177046_ = FLOOR, m_177042_ = 120)
    public static void memoryRoundTrip(GameTestHelper h) {
        PlayerMemory m = new PlayerMemory(UUID.randomUUID());
        m.state = DexterState.CLAIMING_TERRITORY;
        // 61.5, 44 and 3.5 are exact in binary floating point, so the == comparisons below can
        // demand exact equality after the round trip.
        m.interest = 61.5f;
        m.boldness = 44f;
        m.home = new BlockPos(10, 64, -20);
        m.homePhase = 3;
        m.ledHome = true;
        m.routine.bedPos = new BlockPos(11, 64, -21);
        m.routine.doorUses.put(BlockPos.m_121882_(12, 64, -19), 7);
        m.routine.cellTime.put(42L, 3.5f);
        m.routine.exitHours[20] = 4;
        // The cooldown is set at time 100 with 5000 left; checking cooldownLeft at that same time
        // 100 after loading expects the full 5000, so the saved form must keep both start and
        // length.
        m.cooldown("chase", 100L, 5000L);

        CompoundTag tag = m.save();
        PlayerMemory loaded = PlayerMemory.load(tag);
        // A single short-circuiting chain: the first field that differs makes ok false, and the
        // failure message does not say which one.
        boolean ok = loaded.state == m.state
                && loaded.interest == m.interest
                && loaded.boldness == m.boldness
                && m.home.equals(loaded.home)
                && loaded.homePhase == 3
                && loaded.ledHome
                && m.routine.bedPos.equals(loaded.routine.bedPos)
                && loaded.routine.doorUses.get(BlockPos.m_121882_(12, 64, -19)) == 7
                && loaded.routine.cellTime.get(42L) == 3.5f
                && loaded.routine.exitHours[20] == 4
                && loaded.cooldownLeft("chase", 100L) == 5000L;
        if (!ok) h.m_177284_("PlayerMemory did not survive save/load");
        h.m_177412_();
    }

    /**
     * Checks that HorrorEvents holds at least 30 events and that each event's id looks up that
     * very instance with a positive cooldown.
     */
    @GameTest(templateNamespace = "dexter", m_177046_ = FLOOR, m_177042_ = 120)
    public static void eventRegistryIsSane(GameTestHelper h) {
        List<HorrorEvent> all = HorrorEvents.all();
        if (all.size() < 30) h.m_177284_("expected the full event set, got " + all.size());
        for (HorrorEvent e : all) {
            // Identity comparison (!=) is intended: a second event registered under the same id
            // would resolve to a different object and be reported here. The loop reports every bad
            // event rather than stopping at the first.
            if (HorrorEvents.byId(e.id()) != e || e.cooldown() <= 0) {
                h.m_177284_("bad event registration: " + e.id());
            }
        }
        h.m_177412_();
    }

    /**
     * Stone sits at z 10 between the eye (z 6) and the target at z 12; glass sits at z 14 between
     * z 12 and the target at z 16, so only the first line should be blocked.
     */
    @GameTest(templateNamespace = "dexter", m_177046_ = FLOOR, m_177042_ = 120)
    public static void lineOfSight(GameTestHelper h) {
        // a stone block in the way blocks the view
        h.m_177252_(new BlockPos(10, 2, 10), Blocks.f_50069_.m_49966_());
        // a glass block does not
        h.m_177252_(new BlockPos(10, 2, 14), Blocks.f_50058_.m_49966_());

        Vec3 eye = Vec3.m_82512_(h.m_177449_(new BlockPos(10, 2, 6)));
        Vec3 behindStone = Vec3.m_82512_(h.m_177449_(new BlockPos(10, 2, 12)));
        Vec3 behindGlass = Vec3.m_82512_(h.m_177449_(new BlockPos(10, 2, 16)));

        // Same block as behindStone, reused as the start of the glass check; the start is nudged
        // 0.01 toward the glass below.
        Vec3 fromGlassSide = Vec3.m_82512_(h.m_177449_(new BlockPos(10, 2, 12)));

        if (Visibility.clearLine(h.m_177100_(), eye, behindStone)) h.m_177284_("stone should block line of sight");
        if (!Visibility.clearLine(h.m_177100_(), fromGlassSide.m_82520_(0, 0, 0.01), behindGlass)) {
            StringBuilder probe = new StringBuilder();
            // On failure, the three blocks between the two points (z 13 to 15) are logged with
            // their block, loaded flag and Visibility.opacity, so the message shows which one
            // stopped the line.
            for (int bz = 13; bz <= 15; bz++) {
                BlockPos at = h.m_177449_(new BlockPos(10, 2, bz));
                probe.append(at.m_123344_()).append('=')
                        .append(h.m_177100_().m_8055_(at).m_60734_())
                        .append(" loaded=").append(h.m_177100_().m_46749_(at))
                        .append(" opacity=").append(Visibility.opacity(h.m_177100_(), at))
                        .append("; ");
            }
            h.m_177284_("glass should not block line of sight: " + probe);
        }
        h.m_177412_();
    }

    /** A small house with a wooden door, a glass window and a bed, then scan it. */
    @GameTest(templateNamespace = "dexter", m_177046_ = FLOOR, m_177042_ = 200)
    public static void houseScan(GameTestHelper h) {
        // A 7 by 7 shell from (6,6) to (12,12): the outer ring is wall from y 2 to 5 and y 5 is a
        // full roof, leaving a 5 by 5 by 3 hollow from x 7 to 11, z 7 to 11, y 2 to 4.
        int x0 = 6, z0 = 6, x1 = 12, z1 = 12;
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                for (int y = 2; y <= 5; y++) {
                    boolean wall = x == x0 || x == x1 || z == z0 || z == z1;
                    if (y == 5 || wall) h.m_177252_(new BlockPos(x, y, z), Blocks.f_50652_.m_49966_());
                }
            }
        }
        // Window, door and bed all replace blocks already placed, so the shell loop must run
        // first.
        h.m_177252_(new BlockPos(9, 3, z0), Blocks.f_50058_.m_49966_());                 // a window
        BlockState door = Blocks.f_50154_.m_49966_()
                .m_61124_(DoorBlock.f_52726_, Direction.SOUTH);
        // Both door halves are placed explicitly, lower at y 2 and upper at y 3, in the south wall
        // at z 12.
        h.m_177252_(new BlockPos(9, 2, z1), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER));
        h.m_177252_(new BlockPos(9, 3, z1), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));
        // Facing EAST with the foot at x 8 and the head at x 9 puts both halves inside the hollow
        // on one row.
        BlockState bed = Blocks.f_50028_.m_49966_()
                .m_61124_(BedBlock.f_54117_, Direction.EAST);
        h.m_177252_(new BlockPos(8, 2, 8), bed.m_61124_(BedBlock.f_49440_, BedPart.FOOT));
        h.m_177252_(new BlockPos(9, 2, 8), bed.m_61124_(BedBlock.f_49440_, BedPart.HEAD));

        // The scan starts from the bed foot, an interior position; the test then expects one door
        // that is wooden, a non-empty window list, an interior, and (10,2,10) counted as inside.
        HomeLayout layout = HomeLayout.scan(h.m_177100_(), h.m_177449_(new BlockPos(8, 2, 8)));
        DexterMod.LOGGER.info("[gametest] house scan: {}", layout.summary());
        if (!layout.hasInterior() || layout.doors.size() != 1 || layout.windows.isEmpty()) {
            h.m_177284_("house scan wrong: " + layout.summary());
        }
        if (!layout.doors.get(0).wooden() || !layout.isInside(h.m_177449_(new BlockPos(10, 2, 10)))) {
            h.m_177284_("door / interior classification wrong: " + layout.summary());
        }
        h.m_177412_();
    }

    /**
     * Every behaviour runs in turn against a freshly spawned entity for a few
     * seconds, so a behaviour that crashes while ticking fails the test.
     */
    @GameTest(templateNamespace = "dexter", m_177046_ = FLOOR, m_177042_ = 900)
    public static void everyBehaviourTicks(GameTestHelper h) {
        // A fake player placed at (4,2,4) is the focus target for every behaviour; pp is also used
        // as the retreat point and the base for the pass-by and circle targets.
        ServerPlayer player = FakePlayerFactory.get(h.m_177100_(),
                new GameProfile(UUID.randomUUID(), "dexter-behaviour-test"));
        Vec3 pp = Vec3.m_82539_(h.m_177449_(new BlockPos(4, 2, 4)));
        player.m_7678_(pp.f_82479_, pp.f_82480_, pp.f_82481_, 0, 0);

        // Twelve factories, each given the freshly spawned entity so a behaviour is always built
        // for the entity that runs it.
        List<Function<DexterEntity, DexterBehavior>> behaviours = List.of(
                d -> new WatchBehavior(d).eyeshine(true)
                        .poses(DexterPose.SIT, DexterPose.STILL),
                d -> new StalkBehavior(d, 4.0, 200),
                d -> new FollowBehavior(d),
                d -> new MirrorBehavior(d, 200),
                d -> new FakeHarmlessBehavior(d, 200),
                d -> new DisguiseBehavior(d),
                d -> new WarnBehavior(d, 20, false),
                d -> new PassByBehavior(d, pp.m_82520_(8, 0, 8),
                        DexterGait.TROT),
                d -> new RetreatBehavior(d, pp),
                d -> new ChaseBehavior(d, 80, 1, 0),
                d -> new CircleBehavior(d,
                        List.of(h.m_177449_(new BlockPos(18, 1, 18)),
                                h.m_177449_(new BlockPos(18, 1, 20))), pp, 100),
                d -> new VanishBehavior(d)
        );

        // One-element arrays let the lambda below change the index and the current entity, since
        // captured locals must be effectively final.
        final int[] index = {0};
        final DexterEntity[] current = {null};
        h.m_177423_(() -> {
            long t = h.m_177436_();
            // A new slot starts every 60 ticks at offset 5 (5, 65, 125, ...). The twelfth
            // behaviour starts at 665 and the check at 725 finds index 12 and finishes.
            if (t % 60 == 5) {
                // The previous slot's entity is passed to m_146870_ only while m_6084_ holds for
                // it, so each behaviour gets a fresh entity and never shares one.
                if (current[0] != null && current[0].m_6084_()) current[0].m_146870_();
                if (index[0] >= behaviours.size()) {
                    h.m_177412_();
                    return;
                }
                // Spawned at (16,1,16), twelve blocks from the player on each horizontal axis;
                // setFocus comes before setBehavior so the behaviour starts with a target set.
                DexterEntity d = h.m_177176_(ModEntities.DEXTER.get(), new BlockPos(16, 1, 16));
                d.setFocus(player);
                d.setBehavior(behaviours.get(index[0]++).apply(d));
                current[0] = d;
            }
        });
    }

    /**
     * Drives the story clock through a 60-minute session second by second and
     * checks that the stages come in order, each by its limit, and that the
     * chase is asked for and the story reaches its end.
     */
    @GameTest(templateNamespace = "dexter", m_177046_ = FLOOR, m_177042_ = 100)
    public static void storyClockTimeline(GameTestHelper h) {
        // Runs only against a director already running on the server; without one the test reports
        // and stops.
        HorrorDirector director = HorrorDirector.getIfRunning();
        if (director == null) {
            h.m_177284_("horror director is not running");
            return;
        }
        // The director is shared with the running server, so its story length and clock are
        // changed for this test and put back in finally.
        int saved = director.data().storyMinutes;
        long savedClock = director.data().storyTicks;
        director.data().storyMinutes = 60;
        try {
            ServerPlayer player = FakePlayerFactory.get(h.m_177100_(),
                    new GameProfile(UUID.randomUUID(), "dexter-story-test"));
            // petStage 3 and a homeCandidate are set before the loop; the run starts from a fresh
            // memory.
            PlayerMemory m = new PlayerMemory(UUID.randomUUID());
            m.petStage = 3;
            m.homeCandidate = h.m_177449_(new BlockPos(8, 1, 8));

            Map<String, Integer> reached = new LinkedHashMap<>();
            // Seconds 0 to 3600 inclusive, 3601 steps; playTicks and storyTicks move together at
            // 20 ticks a second, so the last step is tick 72000, the full 60 minutes.
            for (int s = 0; s <= 60 * 60; s++) {
                m.playTicks = s * 20L;                 // the story counts time played
                director.data().storyTicks = s * 20L;
                // The memory leaves DORMANT only when Story.awake says so, and Story.enforce is
                // called only after that, imitating the order a live session would follow.
                if (m.state == DexterState.DORMANT && Story.awake(director, m)) {
                    m.state = DexterState.AWARE;
                }
                if (m.state != DexterState.DORMANT) {
                    Story.enforce(director, player, m, s * 20L);
                }
                // putIfAbsent keeps the first second each state and phase was seen, and the
                // LinkedHashMap keeps first-seen order, so the logged timeline reads in time
                // order.
                reached.putIfAbsent(m.state.name(), s);
                reached.putIfAbsent("phase" + m.homePhase, s);
                if (Story.chaseDue(director, m)) reached.putIfAbsent("chaseDue", s);
            }
            StringBuilder sb = new StringBuilder();
            // Each second is printed as Story.clock of its tick count, s * 20.
            reached.forEach((k, v) -> sb.append(k).append('@')
                    .append(Story.clock(v * 20L)).append(' '));
            DexterMod.LOGGER.info("[gametest] story timeline: {}", sb);

            // each stage must arrive by its limit (in seconds) and not before the one before it
            int[] ceiling = {540, 960, 1380, 1860, 3240};
            // Ceilings 540, 960, 1380, 1860 and 3240 seconds are minutes 9, 16, 23, 31 and 54.
            // Comparing each arrival with the previous one allows equal seconds but fails if a
            // later stage appeared first.
            int last = -1;
            String[] stages = {"OBSERVING", "TESTING", "FOLLOWING", "phase1", "phase5"};
            for (int i = 0; i < stages.length; i++) {
                Integer at = reached.get(stages[i]);
                if (at == null || at > ceiling[i] || at < last) {
                    h.m_177284_("story stage " + stages[i] + " late or out of order: " + sb);
                    return;
                }
                last = at;
            }
            // The state is read after the loop, so TORMENTING must hold at second 3600, not just
            // have been passed through.
            if (reached.get("chaseDue") == null
                    || m.state != DexterState.TORMENTING) {
                h.m_177284_("story never asked for its chase / never reached the end: " + sb);
                return;
            }
        } finally {
            // Restoring in finally puts the shared clock and story length back even when a check
            // returns early or an exception escapes.
            director.data().storyMinutes = saved;
            director.data().storyTicks = savedClock;
        }
        h.m_177412_();
    }

    /**
     * The same story on a 90-minute clock: the dog is not ready to change at
     * minute 16 but is at minute 22, and the endgame lands on time.
     */
    @GameTest(templateNamespace = "dexter", m_177046_ = FLOOR, m_177042_ = 100)
    public static void ninetyMinuteTimeline(GameTestHelper h) {
        // Two checks on the 90-minute clock before the loop: minute 16 (19200 ticks) must give
        // Story.progress below 0.19, and minute 22 (26400 ticks) must fall in the half-open range
        // 0.19 to 0.29.
        HorrorDirector director = HorrorDirector.getIfRunning();
        if (director == null) {
            h.m_177284_("horror director is not running");
            return;
        }
        int saved = director.data().storyMinutes;
        long savedClock = director.data().storyTicks;
        director.data().storyMinutes = 90;
        try {
            ServerPlayer player = FakePlayerFactory.get(h.m_177100_(),
                    new GameProfile(UUID.randomUUID(), "dexter-long-test"));
            PlayerMemory m = new PlayerMemory(UUID.randomUUID());
            m.routine.bedPos = h.m_177449_(new BlockPos(8, 2, 8));
            m.petStage = 1;

            // Only storyTicks is set for minute 16, while playTicks stays at its starting value;
            // at minute 22 both are set.
            director.data().storyTicks = 16 * 60 * 20L;
            if (Story.progress(director, m) >= 0.19f) {
                h.m_177284_("at minute 16 of 90 the dog should not be ready to change yet");
                return;
            }
            director.data().storyTicks = 22 * 60 * 20L;
            m.playTicks = director.data().storyTicks;
            if (Story.progress(director, m) < 0.19f || Story.progress(director, m) >= 0.29f) {
                h.m_177284_("minute 22 of 90 should be inside the dog's window");
                return;
            }
            // The dog's change is completed at minute 22 before the loop, so the rest of the story
            // runs from that point on.
            PetStory.complete(director, player, m);

            Map<String, Integer> reached = new LinkedHashMap<>();
            // Seconds 1320 to 5400 inclusive, with Story.enforce called every second and the first
            // second of each phase, chaseDue and finaleDue recorded.
            for (int s = 22 * 60; s <= 90 * 60; s++) {
                m.playTicks = s * 20L;
                director.data().storyTicks = s * 20L;
                Story.enforce(director, player, m, s * 20L);
                reached.putIfAbsent("phase" + m.homePhase, s);
                if (Story.chaseDue(director, m)) reached.putIfAbsent("chaseDue", s);
                if (Story.finaleDue(director, m)) reached.putIfAbsent("finale", s);
            }
            StringBuilder sb = new StringBuilder();
            reached.forEach((k, v) -> sb.append(k).append('@')
                    .append(Story.clock(v * 20L)).append(' '));
            DexterMod.LOGGER.info("[gametest] 90-minute timeline: {}", sb);
            // phase 5 by minute 76, the finale between minutes 75 and 80, and
            // the chase asked for along the way
            Integer p5 = reached.get("phase5");
            Integer fin = reached.get("finale");
            // phase5 by 4560 s (minute 76) and the finale from 4500 to 4800 s (minutes 75 to 80);
            // a finale first seen at 4499 s fails as too early.
            if (p5 == null || p5 > 76 * 60
                    || fin == null || fin > 80 * 60
                    || fin < 75 * 60
                    || reached.get("chaseDue") == null) {
                h.m_177284_("90-minute timeline wrong: " + sb);
                return;
            }
        } finally {
            director.data().storyMinutes = saved;
            director.data().storyTicks = savedClock;
        }
        h.m_177412_();
    }

    /**
     * The dog phase on a 60-minute clock: while it lasts Dexter stays out of
     * the story, the dog's change makes the home known, and the rest of the
     * story follows on the same clock.
     */
    @GameTest(templateNamespace = "dexter", m_177046_ = FLOOR, m_177042_ = 100)
    public static void dogStoryTimeline(GameTestHelper h) {
        // The clock starts at minute 14 (16800 ticks) with playTicks equal to it and petStage 1,
        // the setup in which the dog phase must be active.
        HorrorDirector director = HorrorDirector.getIfRunning();
        if (director == null) {
            h.m_177284_("horror director is not running");
            return;
        }
        int saved = director.data().storyMinutes;
        long savedClock = director.data().storyTicks;
        director.data().storyMinutes = 60;
        director.data().storyTicks = 14 * 60 * 20L;
        try {
            ServerPlayer player = FakePlayerFactory.get(h.m_177100_(),
                    new GameProfile(UUID.randomUUID(), "dexter-dog-test"));
            PlayerMemory m = new PlayerMemory(UUID.randomUUID());
            m.routine.bedPos = h.m_177449_(new BlockPos(8, 2, 8));
            m.playTicks = 14 * 60 * 20L;
            m.petStage = 1;

            // Both must hold: PetStory.dogPhase true and Story.awake false; either one failing
            // ends the test here.
            if (!PetStory.dogPhase(director, m) || Story.awake(director, m)) {
                h.m_177284_("the dog phase should keep Dexter out of the story");
                return;
            }
            // After PetStory.complete, the memory must show petStage 2, a non-null home, homePhase
            // 1 and a state at least HOME_DISCOVERED; the message prints all four.
            PetStory.complete(director, player, m);
            if (m.petStage != 2 || m.home == null || m.homePhase != 1
                    || !m.state.atLeast(DexterState.HOME_DISCOVERED)) {
                h.m_177284_("after the change he should know the home (phase 1): stage="
                        + m.petStage + " home=" + m.home + " phase=" + m.homePhase
                        + " state=" + m.state);
                return;
            }
            // and from here the rest of the story runs on the same clock
            Map<String, Integer> reached = new LinkedHashMap<>();
            // Runs from second 840 to 3600 on the same clock, after the change completed above.
            for (int s = 14 * 60; s <= 60 * 60; s++) {
                m.playTicks = s * 20L;
                director.data().storyTicks = s * 20L;
                Story.enforce(director, player, m, s * 20L);
                reached.putIfAbsent("phase" + m.homePhase, s);
                if (Story.chaseDue(director, m)) reached.putIfAbsent("chaseDue", s);
            }
            StringBuilder sb = new StringBuilder();
            reached.forEach((k, v) -> sb.append(k).append('@')
                    .append(Story.clock(v * 20L)).append(' '));
            DexterMod.LOGGER.info("[gametest] dog story timeline: {}", sb);

            // phase2 by 1680 s (minute 28), phase5 by 3060 s (minute 51). finaleDue is checked
            // only once, with the memory as left at second 3600.
            Integer p5 = reached.get("phase5");
            Integer p2 = reached.get("phase2");
            // phase 2 by minute 28, phase 5 by minute 51, and both the chase
            // and the finale asked for by the end
            if (p2 == null || p5 == null || p2 > 28 * 60
                    || p5 > 51 * 60
                    || reached.get("chaseDue") == null
                    || !Story.finaleDue(director, m)) {
                h.m_177284_("dog story timeline wrong: " + sb);
                return;
            }
        } finally {
            director.data().storyMinutes = saved;
            director.data().storyTicks = savedClock;
        }
        h.m_177412_();
    }

    /** The dog really comes: spawn, tame, the player owns him. */
    @GameTest(templateNamespace = "dexter", m_177046_ = FLOOR, m_177042_ = 100)
    public static void dogSpawnsAndTames(GameTestHelper h) {
        // The director is needed only for PetStory.tame; spawning does not take it.
        HorrorDirector director = HorrorDirector.getIfRunning();
        if (director == null) {
            h.m_177284_("horror director is not running");
            return;
        }
        ServerPlayer player = FakePlayerFactory.get(h.m_177100_(),
                new GameProfile(UUID.randomUUID(), "dexter-owner-test"));
        Vec3 at = Vec3.m_82539_(h.m_177449_(new BlockPos(6, 2, 6)));
        // The player stands three blocks along x from the spawn point.
        player.m_7678_(at.f_82479_ + 3, at.f_82480_, at.f_82481_, 0, 0);

        Wolf spawned = PetStory.spawnDog(h.m_177100_(), player, at);
        // m_21824_ must be false straight after spawn and true after taming, and PetBrain.isPet
        // must accept the new wolf; a null spawn also fails here.
        if (spawned == null || !PetBrain.isPet(spawned) || spawned.m_21824_()) {
            h.m_177284_("the stray dog did not spawn right");
            return;
        }
        PlayerMemory m = new PlayerMemory(UUID.randomUUID());
        m.petId = spawned.m_20148_();
        m.petStage = 1;
        // The memory is given the wolf's m_20148_ as petId and petStage 1 before tame; afterwards
        // the wolf's m_21805_ must equal the player's m_20148_ and petTamed must be set.
        PetStory.tame(director, spawned, player, m);
        if (!spawned.m_21824_() || !player.m_20148_().equals(spawned.m_21805_()) || !m.petTamed) {
            h.m_177284_("taming the dog failed");
            return;
        }
        // and he stares at his owner
        PetBrain.act(spawned, PetBrain.Kind.STARE, player, 40, null);
        // The STARE action runs for 40; after 30 ticks the wolf is passed to m_146870_ and the
        // test ends, so any crash in the first part of the stare shows up here.
        h.m_177306_(30L, () -> {
            spawned.m_146870_();
            h.m_177412_();
        });
    }

    @GameTest(templateNamespace = "dexter", m_177046_ = FLOOR, m_177042_ = 60)
    public static void voiceParser(GameTestHelper h) {
        // Russian and English phrases with punctuation, mixed case and a name prefix; insertion
        // order keeps the cases in a fixed sequence so the first mismatch is the one reported.
        Map<String, VoiceCommand> cases = new LinkedHashMap<>();
        cases.put("Сидеть!", VoiceCommand.SIT);
        cases.put("Маффин, ко мне!", VoiceCommand.COME);
        cases.put("хороший мальчик", VoiceCommand.GOOD);
        cases.put("пошёл вон", VoiceCommand.GO_AWAY);
        cases.put("Фу!", VoiceCommand.BAD);
        cases.put("кто здесь?", VoiceCommand.WHO);
        cases.put("sit down", VoiceCommand.SIT);
        cases.put("Good boy!", VoiceCommand.GOOD);
        cases.put("muffin come here", VoiceCommand.COME);
        cases.put("who's there", VoiceCommand.WHO);
        cases.put("go away", VoiceCommand.GO_AWAY);
        for (var e : cases.entrySet()) {
            var parsed = VoiceParser.parse(e.getKey());
            // An empty result fails even before primary is asked, and primary must pick exactly
            // the expected command from the parsed set.
            if (parsed.isEmpty() || VoiceParser.primary(parsed) != e.getValue()) {
                h.m_177284_("'" + e.getKey() + "' parsed as " + parsed + ", expected " + e.getValue());
                return;
            }
        }
        // ordinary talk must not turn into commands
        if (!VoiceParser.parse("построю дом из дерева").isEmpty()) {
            h.m_177284_("ordinary talk should not be a command: "
                    + VoiceParser.parse("построю дом из дерева"));
            return;
        }
        h.m_177412_();
    }

    /**
     * Phrases recorded into {@code gamedir/voice-test/} get recognised by the
     * offline model in {@code gamedir/dexter/voice}. Skipped when no recordings
     * are present, with {@code expect.txt} holding
     * {@code file.wav|primary-command|phrase} lines.
     */
    @GameTest(templateNamespace = "dexter", m_177046_ = FLOOR, m_177042_ = 2400)
    public static void speechRecognition(GameTestHelper h) {
        // With no expect.txt under voice-test the test passes without loading any model.
        Path dir = FMLPaths.GAMEDIR.get().resolve("voice-test");
        Path expect = dir.resolve("expect.txt");
        if (!Files.exists(expect)) {
            DexterMod.LOGGER.info("[gametest] speech: no voice-test recordings, skipped");
            h.m_177412_();
            return;
        }
        try {
            Path root = FMLPaths.GAMEDIR.get().resolve("dexter").resolve("voice");
            // try-with-resources closes the models after the whole file is processed, including on
            // an early return.
            try (SpeechService.Models models = SpeechService.Models.open(root)) {
                int ok = 0, total = 0;
                StringBuilder report = new StringBuilder();
                for (String line : Files.readAllLines(expect, StandardCharsets.UTF_8)) {
                    // The regex escape splits on a literal bar; lines with fewer than three
                    // fields, such as blank lines, are skipped and not counted in total.
                    String[] parts = line.split("\\|");
                    if (parts.length < 3) continue;
                    short[] pcm = readWav48(dir.resolve(parts[0]));
                    String heard = SpeechService.recognizeOffline(models, pcm);
                    EnumSet<VoiceCommand> cmds = VoiceParser.parse(heard);
                    // An empty parse becomes NONE, so a line can expect no command by writing NONE
                    // in its second field.
                    String got = cmds.isEmpty() ? "NONE" : VoiceParser.primary(cmds).name();
                    boolean right = got.equals(parts[1]);
                    ok += right ? 1 : 0;
                    total++;
                    report.append(right ? "  ok  " : "  MISS").append(" '")
                            .append(parts[2]).append("' -> '").append(heard)
                            .append("' = ").append(got).append('\n');
                }
                DexterMod.LOGGER.info("[gametest] speech: {}/{} right\n{}", ok, total, report);
                // At least three quarters must match: 8 lines need 6 right, since 5 < 6 fails and
                // 6 < 6 does not. With no counted lines, 0 < 0 is false and the test passes.
                if (ok < total * 0.75) {
                    h.m_177284_("speech recognition too weak: " + ok + "/" + total);
                    return;
                }
            }
        } catch (Throwable t) {   // includes linkage/UnsatisfiedLink errors
            // Catching Throwable lets errors from native model loading end as a reported failure
            // with the cause logged.
            DexterMod.LOGGER.error("[gametest] speech recognition failed", t);
            h.m_177284_("speech recognition failed: " + t);
            return;
        }
        h.m_177412_();
    }

    /** Reads the first channel of a PCM16 WAV file, resampled to 48 kHz. */
    private static short[] readWav48(Path file) throws IOException {
        // The buffer is little-endian to match RIFF; reads use absolute offsets into the same
        // array that the chunk ids are read from.
        byte[] b = Files.readAllBytes(file);
        ByteBuffer buf = ByteBuffer.wrap(b)
                .order(ByteOrder.LITTLE_ENDIAN);
        // Defaults of 48000 Hz and one channel apply when no fmt chunk comes before data; bits per
        // sample is never read, so samples are always taken as 16-bit.
        int rate = 48000, channels = 1;
        // Scanning starts at byte 12, past the 12-byte RIFF/WAVE header, and walks chunks of a
        // 4-byte id and 4-byte length until one full header no longer fits.
        for (int pos = 12; pos + 8 <= b.length; ) {
            String id = new String(b, pos, 4, StandardCharsets.US_ASCII);
            int len = buf.getInt(pos + 4);
            if (id.equals("fmt ")) {
                // Inside fmt, channels is at chunk offset 10 and the sample rate at offset 12,
                // counted from the chunk id.
                channels = buf.getShort(pos + 10);
                rate = buf.getInt(pos + 12);
            } else if (id.equals("data")) {
                // Bytes are clamped to what the file holds, then split into 2-byte samples and
                // divided by channels; e.g. 96000 bytes of stereo give 24000 frames.
                int n = Math.min(len, b.length - pos - 8) / 2 / channels;
                short[] mono = new short[n];
                for (int i = 0; i < n; i++) {
                    // The stride is 2 * channels bytes, so only the first channel of each frame is
                    // kept.
                    mono[i] = buf.getShort(pos + 8 + i * 2 * channels);
                }
                if (rate != 48000) {
                    // nearest-neighbour resample back to 48 kHz for the model
                    int m = (int) (n * 48000L / rate);
                    // For 16000 Hz and n = 16000, m = 48000 and out[i] = mono[i / 3], each input
                    // sample repeated three times; the Math.min clamp keeps the last index inside
                    // mono.
                    short[] out = new short[m];
                    for (int i = 0; i < m; i++) {
                        out[i] = mono[Math.min(n - 1, (int) ((long) i * rate / 48000))];
                    }
                    return out;
                }
                return mono;
            }
            // A chunk with an odd length is followed by one pad byte, added by len & 1.
            pos += 8 + len + (len & 1);
        }
        // A file with no data chunk yields an empty sample array.
        return new short[0];
    }

    /** Logs the measured blocks per second of each gait. */
    @GameTest(templateNamespace = "dexter", m_177046_ = FLOOR, m_177042_ = 400)
    public static void gaitSpeeds(GameTestHelper h) {
        // One entity is reused for every gait, teleported to a start corner each slot.
        DexterEntity d = h.m_177176_(ModEntities.DEXTER.get(), new BlockPos(2, 1, 2));
        DexterGait[] gaits = DexterGait.values();
        // One-element arrays hold the gait index and start sample across lambda calls.
        final int[] i = {0};
        final Vec3[] start = {null};
        h.m_177423_(() -> {
            long t = h.m_177436_();
            if (t % 60 == 1) {
                // The first slot has nothing to report. i[0] has already been advanced, so the
                // gait just measured is gaits[i[0] - 1], and dividing by 2.55 turns 51 ticks at 20
                // ticks per second into blocks per second.
                if (start[0] != null) {
                    double moved = d.m_20182_().m_82554_(start[0]);
                    // distance covered over the 51 ticks since the sample at tick 10
                    DexterMod.LOGGER.info("[gametest] gait {} -> {} blocks/s",
                            gaits[i[0] - 1], String.format("%.2f", moved / 2.55));
                }
                // The index reaches gaits.length only after the last gait's report above, so every
                // gait is logged before the test ends.
                if (i[0] >= gaits.length) { h.m_177412_(); return; }
                // alternate direction on each run
                Vec3 from = Vec3.m_82539_(h.m_177449_(
                        new BlockPos(2, 1, 2 + (i[0] % 2) * 18)));
                // Even i runs from z 2 to z 21, odd i from z 20 to z 3, always x 2 to 21, a
                // diagonal of about 19 blocks on each axis.
                d.m_6021_(from.f_82479_, from.f_82480_, from.f_82481_);
                Vec3 to = Vec3.m_82539_(h.m_177449_(
                        new BlockPos(21, 1, 21 - (i[0] % 2) * 18)));
                // The index is advanced after the move, which is why the report in the next slot
                // reads gaits[i[0] - 1].
                DexterMotion.moveTo(d, to, gaits[i[0]]);
                i[0]++;
            }
            // Offset 10 samples nine ticks after that slot's move order, and it is overwritten
            // each slot, so each report covers only the gait started in its own slot.
            if (t % 60 == 10) {
                start[0] = d.m_20182_();
            }
        });
    }
}
