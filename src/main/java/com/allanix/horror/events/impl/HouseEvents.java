/*
 * Defines the home-based haunting events, each of which relies on the analysed house layout:
 * windows, doors, roof spots, perimeter and interior cells. all() hands out one instance of each
 * event. Each canStart gates on config switches, haunting phase, night and the player being inside
 * a remembered home. Each start picks a spot from the layout, rejects it if any player can see it,
 * and then either manifests a figure with a matching behavior (a ManifestEvent) or schedules
 * body-less actions on a TimelineEvent; it returns null when no spot works. DoorScratchActive is
 * the one stateful runner: it follows the scratching figure tick by tick and reacts through
 * onDoorOpened when the player opens that door.
 */
package com.allanix.horror.events.impl;

import com.allanix.ai.DexterMotion;
import com.allanix.ai.behavior.CircleBehavior;
import com.allanix.ai.behavior.EnterHouseBehavior;
import com.allanix.ai.behavior.LungeBehavior;
import com.allanix.ai.behavior.PassByBehavior;
import com.allanix.ai.behavior.RoofPaceBehavior;
import com.allanix.ai.behavior.ScratchDoorBehavior;
import com.allanix.ai.behavior.WatchBehavior;
import com.allanix.ai.behavior.WindowStareBehavior;
import com.allanix.config.DexterConfig;
import com.allanix.entity.DexterEntity;
import com.allanix.entity.DexterGait;
import com.allanix.entity.DexterPose;
import com.allanix.horror.events.ActiveEvent;
import com.allanix.horror.events.BaseEvent;
import com.allanix.horror.events.EventCategory;
import com.allanix.horror.events.EventContext;
import com.allanix.horror.events.HorrorEvent;
import com.allanix.horror.events.ManifestEvent;
import com.allanix.horror.events.TimelineEvent;
import com.allanix.sound.DexterSounds;
import com.allanix.util.Visibility;
import com.allanix.world.HomeLayout;
import com.allanix.world.SpotFinder;
import com.allanix.world.WorldEffects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The home-aware family — every event here needs the layout analysis to know
 * where the windows, doors and walls are. Window and roof events can be
 * switched off in the config.
 */
public final class HouseEvents
{
    private HouseEvents() {}

    /**
     * Builds a new immutable list holding one instance of each of the seven events on every call.
     */
    public static List<HorrorEvent> all()
    {
        return List.of(
                new WindowStare(),
                new WindowWalkby(),
                new DoorScratch(),
                new RoofPacing(),
                new CircleHouse(),
                new DoorOpen(),
                new HouseEntry());
    }

    /**
     * Requires a remembered home as well as the player being inside it, so no event here starts
     * while memory.home is null.
     */
    static boolean inside(EventContext c)
    {
        return c.memory.home != null && c.insideHome();
    }

    /**
     * The stand position for a figure staring through a pane — just outward
     * from the pane, at the height of the ground found outside it.
     */
    @Nullable
    static Vec3 faceToGlass(EventContext c, HomeLayout.Window w)
    {
        // Unit step away from the pane. For a pane centred at (10.5, 64.5, 20.5) facing +X, the
        // probe block lands at x = floor(12.1) = 12 and the result is (12.05, ground, 20.5).
        Vec3 out = Vec3.m_82528_(w.outward().m_122436_());
        Vec3 glass = Vec3.m_82512_(w.glass());
        BlockPos stand = BlockPos.m_274446_(glass.m_82549_(out.m_82490_(1.6)));
        int ground = w.outside().m_123342_();
        // Looks for ground in the probe column near the outside cell's height. Failing that, it
        // falls back to the outside cell itself if that is standable; otherwise it returns null so
        // the caller tries another pane.
        BlockPos gPos = SpotFinder.scanColumn(c.level, stand.m_123341_(), ground, stand.m_123343_(), 1, 2);
        if (gPos == null)
        {
            gPos = SpotFinder.isStandable(c.level, w.outside()) ? w.outside() : null;
        }
        if (gPos == null) return null;
        // Only the height comes from the found ground; x and z always sit 1.55 out from the glass
        // centre, even when the fallback cell was used.
        return new Vec3(glass.f_82479_ + out.f_82479_ * 1.55, gPos.m_123342_(), glass.f_82481_ + out.f_82481_ * 1.55);
    }

    // ---- Sighting ----

    /** A figure appears at a window and watches the interior. */
    static final class WindowStare extends BaseEvent
    {
        WindowStare()
        {
            super("window_stare", EventCategory.SIGHTING, 9600, 1.6f, true);
        }

        @Override
        public boolean canStart(EventContext c)
        {
            HomeLayout l = c.layout();
            // Window events must be enabled, the phase at least 2, it must be night, and the home
            // must have at least one standable window.
            return DexterConfig.WINDOW_EVENTS.get() && c.phaseAtLeast(2) && c.night()
                    && inside(c) && l != null && l.windows.stream().anyMatch(HomeLayout.Window::standable);
        }

        @Override
        public int weight(EventContext c)
        {
            // Fixed weight at every phase, where DoorScratch rises from 4 to 16 and HouseEntry
            // stays at 6.
            return 14;
        }

        @Override
        public ActiveEvent start(EventContext c)
        {
            HomeLayout l = c.layout();
            // Only panes the player isn't facing, unless forced.
            // Weighted: panes he's already checked are likelier than fresh ones.
            List<HomeLayout.Window> ranked = new ArrayList<>();
            // Each pane that passes the filters is added 1 + min(4, checks) times. A pane checked
            // 3 times gets 4 entries, a fresh pane gets 1, and no pane gets more than 5.
            for (HomeLayout.Window w : l.windows)
            {
                if (!w.standable()) continue;
                Vec3 glass = Vec3.m_82512_(w.glass());
                if (glass.m_82554_(c.player.m_146892_()) > 16) continue;
                if (!Visibility.hasLineOfSight(c.player, glass, 20)) continue;
                if (!c.forced && Visibility.horizontalAngle(c.player, glass) < 70) continue;
                int checks = c.memory.routine.windowChecks.getOrDefault(w.glass().m_121878_(), 0);
                for (int i = 0; i <= Math.min(4, checks); i++) ranked.add(w);
            }
            // Random entries are drawn without replacement, so a pane that fails here may be drawn
            // again through its other copies until the list is empty.
            while (!ranked.isEmpty())
            {
                HomeLayout.Window w = ranked.remove(c.random.m_188503_(ranked.size()));
                Vec3 stand = faceToGlass(c, w);
                if (stand == null) continue;
                // Rejects the stand if any player within 64 can see a point 1.2 above it.
                if (Visibility.anyPlayerSees(c.level, stand.m_82520_(0, 1.2, 0), 64)) continue;

                // Runs before manifest, so a failed manifest that moves on to the next pane can
                // trigger vacuum again.
                c.vacuum(120, 0.5f);
                int phase = c.phase();
                // Phase is copied into a local for the lambda; the behavior's three flags switch
                // on at phase 3, at phase 3 with a coin flip, and at phase 5.
                DexterEntity d = c.manifest(stand, body ->
                        new WindowStareBehavior(body, w, phase >= 3, phase >= 3 && c.random.m_188499_(), phase >= 5));
                if (d == null) continue;
                DexterMotion.face(d, Vec3.m_82512_(w.glass()));
                return new ManifestEvent(id(), c, d, 2000, null);
            }
            return null;
        }
    }

    /** A figure walks past a window outside and is gone. */
    static final class WindowWalkby extends BaseEvent
    {
        WindowWalkby()
        {
            super("window_walkby", EventCategory.SIGHTING, 6000, 1.0f, false);
        }

        @Override
        public boolean canStart(EventContext c)
        {
            HomeLayout l = c.layout();
            return DexterConfig.WINDOW_EVENTS.get() && c.phaseAtLeast(2) && c.night()
                    && inside(c) && l != null && l.windows.stream().anyMatch(HomeLayout.Window::standable);
        }

        @Override
        public ActiveEvent start(EventContext c)
        {
            // Unlike WindowStare, there is no line-of-sight or facing-angle filter and no weight
            // override; panes are tried in layout order.
            for (HomeLayout.Window w : c.layout().windows)
            {
                if (!w.standable()) continue;
                Vec3 glass = Vec3.m_82512_(w.glass());
                if (glass.m_82554_(c.player.m_20182_()) > 18) continue; // near enough to look
                Direction along = w.outward().m_122427_();
                // Yard strip parallel to the wall, offset outward.
                Vec3 base = Vec3.m_82539_(w.outside()).m_82549_(
                        Vec3.m_82528_(w.outward().m_122436_()).m_82490_(1.2));
                // The endpoints lie 6 either side of a point 1.2 out from the outside cell, giving
                // a 12-block walk; the random swap picks the direction.
                Vec3 a = base.m_82549_(Vec3.m_82528_(along.m_122436_()).m_82490_(6));
                Vec3 b = base.m_82549_(Vec3.m_82528_(along.m_122436_()).m_82490_(-6));
                if (c.random.m_188499_()) { Vec3 t = a; a = b; b = t; }
                BlockPos ga = SpotFinder.scanColumn(c.level, (int) Math.floor(a.f_82479_), w.outside().m_123342_(), (int) Math.floor(a.f_82481_), 2, 3);
                BlockPos gb = SpotFinder.scanColumn(c.level, (int) Math.floor(b.f_82479_), w.outside().m_123342_(), (int) Math.floor(b.f_82481_), 2, 3);
                if (ga == null || gb == null) continue;
                // Only the spawn end is checked for visibility, not the destination.
                if (Visibility.anyPlayerSees(c.level, Vec3.m_82512_(ga).m_82520_(0, 1, 0), 64)) continue;
                Vec3 to = Vec3.m_82539_(gb);
                DexterEntity d = c.manifest(Vec3.m_82539_(ga), body -> new PassByBehavior(body, to, DexterGait.WALK));
                // The first pane whose two endpoints both find ground ends the search, even when
                // manifest returns null.
                return d == null ? null : new ManifestEvent(id(), c, d, 800, null);
            }
            return null;
        }
    }

    // ---- Stalking ----

    /** A figure at a door of the house, scratching to be let in. */
    static final class DoorScratch extends BaseEvent
    {
        DoorScratch()
        {
            super("door_scratch", EventCategory.STALKING, 12000, 1.8f, true);
        }

        @Override
        public boolean canStart(EventContext c)
        {
            HomeLayout l = c.layout();
            // Needs only phase 1 and at least one door; there is no config switch.
            return c.phaseAtLeast(1) && c.night() && inside(c) && l != null && !l.doors.isEmpty();
        }

        @Override
        public int weight(EventContext c)
        {
            // Phase 0 or 1 gives 4, phase 2 and above gives 16.
            return c.phase() >= 2 ? 16 : 4;
        }

        @Override
        public ActiveEvent start(EventContext c)
        {
            HomeLayout l = c.layout();
            // The door picked from the player's door-use routine.
            HomeLayout.Door door = l.bestDoor(c.level, c.memory.routine.doorUses);
            if (door == null || !SpotFinder.isStandable(c.level, door.outside())) return null;
            Vec3 stand = door.outsideStand();

            Vec3 spawn = stand;
            // Both any player's view and the target player's own line of sight count; a visible
            // stand moves the spawn to a hidden spot 8 to 14 from it, found within 30 attempts.
            if (Visibility.anyPlayerSees(c.level, stand.m_82520_(0, 1, 0), 64)
                    || Visibility.hasLineOfSight(c.player, stand.m_82520_(0, 1, 0), 64))
            {
                // The door stand is in view, so spawn at a hidden spot nearby
                // and walk up from there.
                Optional<Vec3> p = c.spot(new SpotFinder.Query(stand).dist(8, 14).observer(c.player).hidden().attempts(30));
                if (p.isEmpty()) return null;
                spawn = p.get();
            }

            c.vacuum(160, 0.4f);
            boolean rattle = c.phase() >= 3;
            DexterEntity d = c.manifest(spawn, body -> new ScratchDoorBehavior(body, door, rattle));
            // Returns the stateful runner so the tick logic and the door-open hook can follow this
            // door.
            return d == null ? null : new DoorScratchActive(c, d, door);
        }
    }

    /**
     * Watches the door the thing is at and reacts if the player comes close or
     * opens it: the figure either leaves traces and vanishes, waits in the yard,
     * or lunges.
     */
    static final class DoorScratchActive extends ManifestEvent
    {
        /**
         * The door being scratched; onDoorOpened matches against its lower half.
         */
        private final HomeLayout.Door door;
        /**
         * Set once the scratching has stopped; after that, only the quiet branch of tick runs.
         */
        private boolean quiet;
        /**
         * Counts ticks spent quiet; once above 500, a WAITING or LUNGE figure that is unseen
         * vanishes.
         */
        private int quietTicks;
        private enum Outcome { NOTHING, WAITING, LUNGE }
        private Outcome outcome = Outcome.NOTHING;
        /**
         * Set by the first opening of this door; it stops the quiet vanish logic and ignores later
         * openings.
         */
        private boolean opened;

        DoorScratchActive(EventContext c, DexterEntity body, HomeLayout.Door door)
        {
            super("door_scratch", c, body, 2400, null);
            this.door = door;
        }

        @Override
        protected void tick()
        {
            // The base tick may finish the event, hence the isDone check before touching the body.
            super.tick();
            if (isDone()) return;
            ServerPlayer p = ctx.player;
            double toDoor = p.m_20182_().m_82554_(Vec3.m_82539_(door.inside()));

            // The scratching stops either when the player comes up to the door
            // or after enough time has passed.
            if (!quiet && body.getBehavior() instanceof ScratchDoorBehavior sb)
            {
                // Both conditions are needed: the figure must have reached the door and the player
                // must be within 3.3 of the inside cell; at 3.0 it triggers, at 3.5 it does not.
                if (sb.atDoor() && toDoor < 3.3)
                {
                    // Player is right behind the door: go quiet and decide what happens next.
                    sb.stopScratching();
                    quiet = true;
                    decide();
                }
                else if (age > 900)
                {
                    // Player never came: go quiet and leave traces behind.
                    sb.stopScratching();
                    quiet = true;
                    outcome = Outcome.NOTHING;
                    leaveTraces();
                }
            }

            if (quiet && !opened)
            {
                quietTicks++;
                // A NOTHING outcome vanishes on the first tick the figure is unseen. On the
                // timeout path this places traces a second time, after the call at 293.
                if (outcome == Outcome.NOTHING && !body.observation().seen())
                {
                    leaveTraces();
                    body.vanish();
                    finish();
                }
                else if (quietTicks > 500 && !body.observation().seen())
                {
                    body.vanish();
                    finish();
                }
            }
        }

        private void decide()
        {
            int phase = ctx.phase();
            // One roll serves both branches. At phase 4, r = 0.15 and not peaceful gives LUNGE;
            // the same roll when peaceful gives WAITING; r = 0.7 gives NOTHING. Below phase 3 the
            // outcome is always NOTHING.
            float r = ctx.random.m_188501_();
            if (phase >= 4 && r < 0.2f && !ctx.peaceful())
            {
                // Lunges at whoever opens the door.
                outcome = Outcome.LUNGE;
            }
            else if (phase >= 3 && r < 0.6f)
            {
                // Moves out into the yard and watches the door.
                outcome = Outcome.WAITING;
                // The yard point lies 6 plus a random offset below 4 blocks out from the door
                // stand, so 6 to 9 blocks.
                Vec3 yard = door.outsideStand().m_82549_(
                        Vec3.m_82528_(door.outward().m_122436_()).m_82490_(6 + ctx.random.m_188503_(4)));
                BlockPos at = SpotFinder.scanColumn(ctx.level, (int) Math.floor(yard.f_82479_),
                        door.outside().m_123342_(), (int) Math.floor(yard.f_82481_), 3, 4);
                // Teleports only when ground is found and nobody is watching; otherwise it drops
                // to NOTHING, so the quiet branch makes the figure vanish.
                if (at != null && !body.observation().seen())
                {
                    Vec3 ap = Vec3.m_82539_(at);
                    body.m_6021_(ap.f_82479_, ap.f_82480_, ap.f_82481_);
                    DexterMotion.face(body, Vec3.m_82512_(door.lower()));
                    body.setBehavior(new WatchBehavior(body)
                            .lifetime(800).seenBudget(100).vanishOnLookAway(true).tooClose(3).eyeshine(true)
                            .poses(DexterPose.STILL, DexterPose.STILL));
                }
                else outcome = Outcome.NOTHING;
            }
            else
            {
                // Leaves traces and vanishes.
                outcome = Outcome.NOTHING;
            }
        }

        private void leaveTraces()
        {
            // A print at the door's outside cell, oriented opposite the outward direction; the
            // flag turns on at phase 3.
            WorldEffects.placePrint(ctx.level, door.outside(), door.outward().m_122424_(), ctx.phase() >= 3);
            // From phase 3, there is a 35% chance of scratch marks on the block beside the door's
            // lower half.
            if (ctx.phase() >= 3 && ctx.random.m_188501_() < 0.35f)
            {
                WorldEffects.scratchMarks(ctx.level, door.lower().m_121945_(door.outward().m_122427_()), door.outward());
            }
        }

        @Override
        public void onDoorOpened(BlockPos lower, ServerPlayer player)
        {
            // Reacts only to this event's door and only once; each opening raises the counter,
            // boldness by 4 and fear by 10.
            if (!lower.equals(door.lower()) || opened) return;
            opened = true;
            ctx.memory.openedScratchDoor++;
            ctx.memory.addBoldness(4);
            ctx.memory.addFear(10);
            // A living LUNGE figure switches to lunging, and the event runs on until the
            // ManifestEvent ends. WAITING is left unchanged, so the yard watcher keeps its own
            // behavior.
            if (outcome == Outcome.LUNGE && body.m_6084_())
            {
                body.setBehavior(new LungeBehavior(body, true));
            }
            else if (outcome == Outcome.NOTHING)
            {
                // Nothing behind the door but the traces it left.
                leaveTraces();
                if (body.m_6084_() && !body.observation().seen()) body.vanish();
                finish();
            }
        }
    }

    // ---- Roofs ----

    /** Something walks the roof above the player at night. */
    static final class RoofPacing extends BaseEvent
    {
        RoofPacing()
        {
            super("roof_pacing", EventCategory.STALKING, 9600, 1.3f, false);
        }

        @Override
        public boolean canStart(EventContext c)
        {
            // The player must be sheltered; the layout is needed only for the bodied variant
            // below.
            return DexterConfig.ROOF_EVENTS.get() && c.phaseAtLeast(2) && c.night()
                    && inside(c) && c.pc.sheltered;
        }

        @Override
        public ActiveEvent start(EventContext c)
        {
            HomeLayout l = c.layout();
            // The bodied variant needs phase 4 or higher, at least 3 roof spots and a 65% roll,
            // and then at least 3 spots within 12 blocks.
            if (c.phase() >= 4 && l != null && l.roofSpots.size() >= 3 && c.random.m_188501_() < 0.65f)
            {
                List<BlockPos> nearby = new ArrayList<>();
                for (BlockPos p : l.roofSpots)
                {
                    if (p.m_123331_(c.player.m_20183_()) < 144) nearby.add(p); // within 12 blocks
                }
                if (nearby.size() >= 3)
                {
                    // Up to 8 random draws; the first spot unseen by players commits the event,
                    // even if manifest fails.
                    for (int i = 0; i < 8; i++)
                    {
                        BlockPos start = nearby.get(c.random.m_188503_(nearby.size()));
                        Vec3 at = Vec3.m_82539_(start);
                        if (Visibility.anyPlayerSees(c.level, at.m_82520_(0, 1, 0), 64)) continue;
                        // The pacing lasts 20 × (25 to 44) ticks, so 500 to 880 ticks.
                        DexterEntity d = c.manifest(at, body -> new RoofPaceBehavior(body, nearby, 20 * (25 + c.random.m_188503_(20))));
                        return d == null ? null : new ManifestEvent(id(), c, d, 1400, null);
                    }
                }
            }
            // Fallback without a body: creaks and falling dust along the ceiling above the player.
            BlockPos ceiling = null;
            // The ceiling is the first non-air block 2 to 7 above the player's position; with
            // none, there is no event.
            for (int dy = 2; dy <= 7; dy++)
            {
                BlockPos p = c.player.m_20183_().m_6630_(dy);
                if (!c.level.m_8055_(p).m_60795_()) { ceiling = p; break; }
            }
            if (ceiling == null) return null;

            TimelineEvent t = new TimelineEvent(id(), c);
            // Walk a straight line over the roof, noisily.
            double yaw = c.random.m_188500_() * Math.PI * 2;
            double dx = Math.cos(yaw), dz = Math.sin(yaw);
            // 7 to 11 steps, centred on the ceiling column. For 8 steps the offsets run from −3.6
            // to 2.7 in steps of 0.9.
            int steps = 7 + c.random.m_188503_(5);
            int at = 0;
            for (int i = 0; i < steps; i++)
            {
                double off = (i - steps / 2.0) * 0.9;
                BlockPos cell = BlockPos.m_274561_(ceiling.m_123341_() + 0.5 + dx * off, ceiling.m_123342_(), ceiling.m_123343_() + 0.5 + dz * off);
                // The top of this column — where the thing stands.
                BlockPos top = cell;
                // Climbs at most 5 blocks while the block above is solid, so the creak plays one
                // block above the roof surface rather than at the ceiling.
                for (int k = 0; k < 5 && !c.level.m_8055_(top.m_7494_()).m_60795_(); k++) top = top.m_7494_();
                Vec3 sound = Vec3.m_82512_(top).m_82520_(0, 1, 0);
                final BlockPos dust = cell;
                t.at(at, () ->
                {
                    c.world(sound, DexterSounds.ROOF_CREAK, 0.7f, c.vary(0.88f, 0.1f));
                    BlockState s = c.level.m_8055_(dust);
                    // Dust falls only while the ceiling cell is still solid when the step fires,
                    // and it spawns just under its lower face.
                    if (!s.m_60795_())
                    {
                        c.level.m_8767_(new BlockParticleOption(ParticleTypes.f_123814_, s),
                                dust.m_123341_() + 0.5, dust.m_123342_() - 0.05, dust.m_123343_() + 0.5,
                                3, 0.3, 0.0, 0.3, 0.0);
                    }
                });
                // Steps are 12 to 19 ticks apart, plus 40 ticks 15% of the time; the timeline ends
                // 30 ticks after the last scheduled step.
                at += 12 + c.random.m_188503_(8);
                if (c.random.m_188501_() < 0.15f) at += 40; // occasional pause
            }
            return t.end(at + 30);
        }
    }

    // ---- Encirclement ----

    static final class CircleHouse extends BaseEvent
    {
        CircleHouse()
        {
            super("circle_house", EventCategory.STALKING, 7200, 1.0f, false);
        }

        @Override
        public boolean canStart(EventContext c)
        {
            HomeLayout l = c.layout();
            // Needs at least 8 perimeter cells to walk around.
            return c.phaseAtLeast(1) && c.night() && inside(c) && l != null && l.perimeter.size() >= 8;
        }

        @Override
        public ActiveEvent start(EventContext c)
        {
            HomeLayout l = c.layout();
            // Start somewhere at random along the perimeter.
            List<BlockPos> ring = new ArrayList<>(l.perimeter);
            // The shuffle is seeded from the context's random source, and only the starting cell
            // comes from it; the behavior receives the unshuffled perimeter.
            Collections.shuffle(ring, new Random(c.random.m_188505_()));
            for (BlockPos p : ring)
            {
                Vec3 at = Vec3.m_82539_(p);
                if (Visibility.anyPlayerSees(c.level, at.m_82520_(0, 1, 0), 64)) continue;
                DexterEntity d = c.manifest(at, body -> new CircleBehavior(body, l.perimeter, l.center(), 1200));
                return d == null ? null : new ManifestEvent(id(), c, d, 1600, null);
            }
            return null;
        }
    }

    // ---- Capability ----

    /** Opens a closed wooden door from outside and leaves a print by it. */
    static final class DoorOpen extends BaseEvent
    {
        DoorOpen()
        {
            super("door_open", EventCategory.STALKING, 18000, 1.8f, true);
        }

        @Override
        public boolean canStart(EventContext c)
        {
            HomeLayout l = c.layout();
            // Door opening must be enabled, the phase at least 4, and at least one door must be
            // wooden.
            return DexterConfig.CAN_OPEN_DOORS.get() && c.phaseAtLeast(4) && c.night() && inside(c)
                    && l != null && l.doors.stream().anyMatch(HomeLayout.Door::wooden);
        }

        @Override
        public ActiveEvent start(EventContext c)
        {
            for (HomeLayout.Door door : c.layout().doors)
            {
                if (!door.wooden()) continue;
                BlockState s = c.level.m_8055_(door.lower());
                // The first wooden door that is currently a closed DoorBlock is used; the other
                // doors are not considered.
                if (!(s.m_60734_() instanceof DoorBlock db) || db.m_52815_(s)) continue; // already open

                TimelineEvent t = new TimelineEvent(id(), c);
                t.at(0, () -> c.vacuum(200, 0.55f));
                // The door is re-read at tick 60 because it may have been opened or removed during
                // the 60 ticks after the vacuum; in that case nothing happens.
                t.at(60, () ->
                {
                    BlockState now = c.level.m_8055_(door.lower());
                    Block block = now.m_60734_();
                    if (block instanceof DoorBlock d && !d.m_52815_(now))
                    {
                        d.m_153165_(null, c.level, now, door.lower(), true); // plays the open/close sounds
                        WorldEffects.placePrint(c.level, door.outside(), door.outward().m_122424_(), false);
                    }
                });
                return t.end(120);
            }
            return null;
        }
    }

    // ---- The actual fear ----

    /**
     * The figure comes in through a wooden door and heads for a dark interior
     * cell away from the player and out of the player's line of sight.
     */
    static final class HouseEntry extends BaseEvent
    {
        HouseEntry()
        {
            super("house_entry", EventCategory.STALKING, 48000, 2.5f, true);
        }

        @Override
        public boolean canStart(EventContext c)
        {
            HomeLayout l = c.layout();
            // The strictest gate here: both config switches, phase 5, a player who is not
            // sleeping, a known interior and a wooden door.
            return DexterConfig.HOUSE_ENTRY.get() && DexterConfig.CAN_OPEN_DOORS.get()
                    && c.phaseAtLeast(5) && c.night() && inside(c) && !c.pc.sleeping
                    && l != null && l.hasInterior() && l.doors.stream().anyMatch(HomeLayout.Door::wooden);
        }

        @Override
        public int weight(EventContext c)
        {
            return 6; // memorable, not constant
        }

        @Override
        public ActiveEvent start(EventContext c)
        {
            HomeLayout l = c.layout();
            HomeLayout.Door door = null;
            for (HomeLayout.Door d : l.doors)
            {
                // Picks the first wooden door in layout order whose outside cell is standable, not
                // the routine-based choice DoorScratch uses.
                if (d.wooden() && SpotFinder.isStandable(c.level, d.outside())) { door = d; break; }
            }
            if (door == null) return null;

            // Target: a dark, standable interior cell, not right next to the
            // player and out of the player's line of sight.
            BlockPos target = null;
            int n = 0;
            // Each accepted cell replaces the previous one and stops the scan with 25% chance, so
            // without an early stop the last accepted cell wins. At most 1501 keys are examined.
            for (long key : l.interior)
            {
                if (n++ > 1500) break; // cap the scan for large interiors
                BlockPos p = BlockPos.m_122022_(key);
                if (p.m_123331_(c.player.m_20183_()) < 16) continue; // within 4 blocks of the player
                if (!SpotFinder.isStandable(c.level, p)) continue;
                // Cells with block light above 7 are skipped, so only dark cells qualify.
                if (c.level.m_45517_(LightLayer.BLOCK, p) > 7) continue;
                if (Visibility.hasLineOfSight(c.player, Vec3.m_82512_(p).m_82520_(0, 0.5, 0), 32)) continue;
                target = p;
                if (c.random.m_188501_() < 0.25f) break;
            }
            if (target == null) return null;

            // Spawn hidden somewhere outside the chosen door.
            HomeLayout.Door chosen = door;
            BlockPos inside = target;
            // The spawn is hidden from the player, 6 to 12 from the door's outside stand, found
            // within 30 attempts.
            Optional<Vec3> spawn = c.spot(new SpotFinder.Query(chosen.outsideStand())
                    .dist(6, 12).observer(c.player).hidden().attempts(30));
            if (spawn.isEmpty()) return null;

            // An attack needs a non-peaceful setting, boldness of at least 70 and a 30% roll.
            boolean mayAttack = !c.peaceful() && c.memory.boldness >= 70 && c.random.m_188501_() < 0.3f;
            c.vacuum(240, 0.6f);
            DexterEntity d = c.manifest(spawn.get(), body -> new EnterHouseBehavior(body, chosen, inside, mayAttack));
            return d == null ? null : new ManifestEvent(id(), c, d, 1800, null);
        }
    }
}
