/*
 * Builds a set of short scare events and hands them out as a list of HorrorEvent instances. Each
 * event gates itself in canStart (a forced context, or a reached DexterState plus night or
 * outdoors), gives a fixed weight, and in start builds the ActiveEvent that carries out the scare.
 * Most events queue timed actions on a TimelineEvent, while the jumpscare and echoing footsteps
 * use their own per-tick ActiveEvent subclasses. Sign and Jumpscare return null from start when
 * they find no usable spot. The shared helpers ru and pick choose language-specific text, and
 * fakeDeath and fakeHurt are public.
 */
package com.allanix.horror.events.impl;

import com.allanix.ai.behavior.WatchBehavior;
import com.allanix.entity.DexterEntity;
import com.allanix.entity.DexterPose;
import com.allanix.horror.DexterState;
import com.allanix.horror.events.ActiveEvent;
import com.allanix.horror.events.BaseEvent;
import com.allanix.horror.events.EventCategory;
import com.allanix.horror.events.EventContext;
import com.allanix.horror.events.HorrorEvent;
import com.allanix.horror.events.ManifestEvent;
import com.allanix.horror.events.TimelineEvent;
import com.allanix.network.DexterNetwork;
import com.allanix.network.FxPacket;
import com.allanix.sound.DexterSounds;
import com.allanix.voice.Mimic;
import com.allanix.world.HomeLayout;
import com.allanix.world.SpotFinder;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundHurtAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RotationSegment;
import net.minecraft.world.phys.Vec3;

/** Short scare-family events: fake join, chat whisper, sign, jumpscare, etc. */
public final class ShortEvents {
    private ShortEvents() {}

    /**
     * Builds a new instance of every event on each call and returns them in an unmodifiable
     * List.of list.
     */
    public static List<HorrorEvent> all() {
        return List.of(
                new FakeJoin(), new ChatWhisper(), new Sign(), new Jumpscare(),
                new WhisperBehind(), new EchoSteps(), new FakeSigns());
    }

    /**
     * Checks for a null language before lowercasing, so a player with no language set gets the
     * English texts; any code starting with "ru", such as "ru_ru", counts as Russian.
     */
    static boolean ru(ServerPlayer p) {
        return p.getLanguage() != null && p.getLanguage().toLowerCase().startsWith("ru");
    }

    /**
     * Uses the array length as the bound for the random index, so every entry is equally likely;
     * an empty array is not handled.
     */
    static String pick(RandomSource r, String[] options) {
        return options[r.m_188503_(options.length)];
    }

    // -----------------------------------------------------------------------------------------
    // FakeJoin — "Muffin joined the game" → footsteps → "left the game".
    // -----------------------------------------------------------------------------------------
    static final class FakeJoin extends BaseEvent {
        /**
         * The cooldown-like value 30_000 is written differently from the 20 * 60 * N values of the
         * other events; the parent constructor decides what it means.
         */
        FakeJoin() {
            super("fake_join", EventCategory.TENSION, 30_000, 1.2f, false);
        }

        @Override
        public boolean canStart(EventContext c) {
            return c.forced || (c.reached(DexterState.TESTING) && c.night());
        }

        @Override
        public int weight(EventContext c) {
            return 3;
        }

        @Override
        public ActiveEvent start(EventContext c) {
            // The join and leave lines are 8 * 50 = 400 and 22 * 50 = 1100 timeline units apart
            // from the start, and the event ends 20 units after the leave line, at 1120.
            TimelineEvent t = new TimelineEvent(id(), c);
            // Uses the vanilla join translation key in yellow, so the line looks like a real join
            // message for a made-up player name.
            t.at(0, () -> broadcast(c,
                    Component.m_237110_("multiplayer.player.joined", "Muffin")
                            .m_130940_(ChatFormatting.YELLOW)));
            // A single footstep at a point 10 to 16 blocks away within 60 degrees of the direction
            // behind the player, played between the fake join and the fake leave.
            t.at(8 * 50, () -> c.world(c.pointAround(10, 16, c.behindYaw(), 60),
                    DexterSounds.FOOTSTEP, 0.9f, 0.9f));
            t.at(22 * 50, () -> broadcast(c,
                    Component.m_237110_("multiplayer.player.left", "Muffin")
                            .m_130940_(ChatFormatting.YELLOW)));
            return t.end(22 * 50 + 20);
        }

        /**
         * Sends to every player in the event's level, not only the target, so other players also
         * see the fake join and leave.
         */
        private static void broadcast(EventContext c, Component msg) {
            for (ServerPlayer p : c.level.m_6907_()) p.m_213846_(msg);
        }
    }

    // -----------------------------------------------------------------------------------------
    // ChatWhisper — a chat line in the player's own name. Usually something the player said
    // earlier, if anything was recorded; otherwise a canned line chosen by language.
    // -----------------------------------------------------------------------------------------
    static final class ChatWhisper extends BaseEvent {
        ChatWhisper() {
            super("chat_whisper", EventCategory.TENSION, 20 * 60 * 12, 1.0f, false);
        }

        @Override
        public boolean canStart(EventContext c) {
            return c.forced || (c.reached(DexterState.TESTING) && c.night());
        }

        @Override
        public int weight(EventContext c) {
            return 5;
        }

        private static final String[] RU = {
                "обернись", "я у двери", "открой", "я здесь", "ты меня не видишь",
                "хороший мальчик", "почему ты не спишь", "я вижу тебя"
        };
        private static final String[] EN = {
                "turn around", "i'm at the door", "open up", "i'm here", "you can't see me",
                "good boy", "why aren't you asleep", "i can see you"
        };

        @Override
        public ActiveEvent start(EventContext c) {
            // Prefer a recorded line of the player's own (60% of the time) over the canned ones.
            String said = Mimic.randomText(c.player.m_20148_());
            // If nothing was recorded for this player's UUID, or the recording is blank, the
            // canned list is always used and the random roll does not matter.
            String text = (said != null && !said.isBlank() && c.random.m_188501_() < 0.6f)
                    ? said
                    : pick(c.random, ru(c.player) ? RU : EN);
            // Built as literal text in the vanilla "<name> message" chat format using the player's
            // own profile name, and sent only to that player, so it looks like something they
            // typed.
            Component line = Component.m_237113_("<" + c.player.m_36316_().getName() + "> " + text);
            TimelineEvent t = new TimelineEvent(id(), c);
            t.at(0, () -> c.player.m_213846_(line));
            // Two timeline units after the chat line, a brief analog effect with strength 0.3.
            t.at(2, () -> c.analog(10, 0.3f));
            return t.end(20);
        }
    }

    // -----------------------------------------------------------------------------------------
    // Sign — a real glowing sign with a message, placed outside facing the player.
    // -----------------------------------------------------------------------------------------
    static final class Sign extends BaseEvent {
        Sign() {
            super("sign", EventCategory.TENSION, 20 * 60 * 20, 1.2f, false);
        }

        @Override
        public boolean canStart(EventContext c) {
            return c.forced || (c.reached(DexterState.TESTING) && c.outdoors());
        }

        @Override
        public int weight(EventContext c) {
            return 3;
        }

        private static final String[][] RU = {
                {"ТЫ МЕНЯ", "НЕ ВИДИШЬ"},
                {"ХОРОШИЙ", "МАЛЬЧИК"},
                {"ОТКРОЙ", "ДВЕРЬ"},
                {"Я ЗНАЮ", "ГДЕ ТЫ", "СПИШЬ"},
                {"ГДЕ МОЙ", "ХОЗЯИН"}
        };
        private static final String[][] EN = {
                {"YOU CANT", "SEE ME"},
                {"GOOD", "BOY"},
                {"OPEN THE", "DOOR"},
                {"I KNOW", "WHERE YOU", "SLEEP"},
                {"WHERE IS", "MY OWNER"}
        };

        @Override
        public ActiveEvent start(EventContext c) {
            // At home: near the outside of the first door. Otherwise a hidden spot around the
            // player, falling back to any spot around the player.
            HomeLayout l = c.layout();
            // The door spot is used only when a home layout exists, it has at least one door, and
            // the player is at home; it searches 2 to 5 blocks from the outer standing point of
            // the first door.
            var spot = (l != null && !l.doors.isEmpty() && c.pc.atHome)
                    ? c.spot(new SpotFinder.Query(l.doors.get(0).outsideStand()).dist(2, 5).attempts(30))
                    : c.spot(c.around(9, 15).hidden().attempts(40));
            // The fallback search has no hidden() filter and a wider 8 to 16 ring, so it can find
            // a spot when the hidden search fails.
            if (spot.isEmpty()) spot = c.spot(c.around(8, 16).attempts(40));
            if (spot.isEmpty()) return null;
            BlockPos pos = BlockPos.m_274446_(spot.get());
            // Returns null instead of replacing a block when the chosen position is not air.
            if (!c.level.m_8055_(pos).m_60795_()) return null;

            // Adding 180 to the yaw from the player to the sign turns the sign's front toward the
            // player.
            float yaw = SpotFinder.yawTo(c.player.m_20182_(), Vec3.m_82539_(pos));
            BlockState state = Blocks.f_50153_.m_49966_()
                    .m_61124_(StandingSignBlock.f_56987_, RotationSegment.m_246374_(yaw + 180));
            c.level.m_7731_(pos, state, 3);
            if (c.level.m_7702_(pos) instanceof SignBlockEntity sign) {
                // The row is indexed with RU.length; both tables have five rows, so the index is
                // valid for either language.
                String[] lines = (ru(c.player) ? RU : EN)[c.random.m_188503_(RU.length)];
                SignText text = sign.m_277142_();
                for (int i = 0; i < lines.length && i < 4; i++) {
                    // Texts of one or two lines start on row 1 of the four sign rows, so a
                    // two-line text fills rows 1 and 2; a three-line text fills rows 0 to 2.
                    int line = i + (lines.length < 3 ? 1 : 0); // center short texts
                    text = text.m_276913_(line, Component.m_237113_(lines[i]));
                }
                sign.m_276956_(text, true); // front face
                sign.m_277031_(true);       // glowing
                // Marks the block entity changed and then sends a block update, so clients receive
                // the new text and glow.
                sign.m_6596_();
                c.level.m_7260_(pos, state, state, 3);
            }
            TimelineEvent t = new TimelineEvent(id(), c);
            // One scratch sound at the sign's block center; the sign itself stays after the event
            // ends.
            t.at(0, () -> c.world(Vec3.m_82512_(pos), DexterSounds.SCRATCH, 0.5f, 1.2f));
            return t.end(10);
        }
    }

    // -----------------------------------------------------------------------------------------
    // Jumpscare — a manifestation right behind the player; once seen, a stinger, then it
    // vanishes in smoke.
    // -----------------------------------------------------------------------------------------
    static final class Jumpscare extends BaseEvent {
        Jumpscare() {
            super("jumpscare", EventCategory.SIGHTING, 20 * 60 * 20, 2.5f, true);
        }

        @Override
        public boolean canStart(EventContext c) {
            // Unlike the other events it needs the HOME_DISCOVERED state and no Dexter already
            // present, since it manifests a body.
            return c.forced || (c.reached(DexterState.HOME_DISCOVERED) && c.night() && !c.dexterPresent());
        }

        @Override
        public int weight(EventContext c) {
            return 2;
        }

        @Override
        public ActiveEvent start(EventContext c) {
            // Prefer a spot close behind the player; otherwise any hidden spot nearby.
            var spot = c.spot(c.around(1.6, 2.6).yaw(c.behindYaw(), 40).attempts(50));
            if (spot.isEmpty()) spot = c.spot(c.around(2, 4).hidden().attempts(40));
            if (spot.isEmpty()) return null;

            // The watch behavior gives the body a 600 lifetime and a 600 seen budget and keeps it
            // when the player looks away, so the player can turn and see it.
            DexterEntity d = c.manifest(spot.get(), b -> new WatchBehavior(b)
                    .poses(DexterPose.TRANSFORM_RISE, DexterPose.TRANSFORM_RISE)
                    .lifetime(600).seenBudget(600)
                    .vanishOnLookAway(false)
                    .tooClose(0.2)                     // he wants to be SEEN this close.
                    .eyeshine(true));
            if (d == null) return null;
            // Breath at the body's eye position right after it appears, before it has been seen.
            c.world(d.m_146892_(), DexterSounds.BREATH, 0.9f, 0.9f);
            return new ScareActive(c, d);
        }
    }

    /** Once the body is seen: stinger, heartbeat, and 7 ticks later a puff of smoke and it's gone. */
    static final class ScareActive extends ManifestEvent {
        /**
         * -1 means not yet seen; afterwards it holds the age of the tick on which the focus first
         * saw the body.
         */
        private int seenAt = -1;

        ScareActive(EventContext ctx, DexterEntity body) {
            super("jumpscare", ctx, body, 32 * 20, null);
        }

        @Override
        protected void tick() {
            super.tick();
            // The seenAt < 0 check makes the stinger, heartbeat and analog effect fire only once,
            // on the first tick the body is alive and seen.
            if (seenAt < 0 && body.m_6084_() && body.observation().seenByFocus()) {
                seenAt = age;
                ctx.world(body.m_20182_(), DexterSounds.STINGER, 1.4f, 1.1f);
                ctx.personal(ctx.player.m_20182_(), DexterSounds.HEARTBEAT, 0.7f, 1.2f);
                ctx.analog(18, 0.85f);
            }
            // An exact equality check, so the vanish runs only on the seventh tick after the
            // sighting; if the body is gone by then, this event does not finish it.
            if (seenAt >= 0 && age - seenAt == 7 && body.m_6084_()) {
                var at = body.m_20182_();
                // 25 particles spread 0.3, 0.6, 0.3 around a point one block above the body's
                // feet.
                ctx.level.m_8767_(ParticleTypes.f_123762_,
                        at.f_82479_, at.f_82480_ + 1, at.f_82481_, 25, 0.3, 0.6, 0.3, 0.02);
                body.m_146870_();
                finish();
            }
        }
    }

    // -----------------------------------------------------------------------------------------
    // EchoSteps — while the player walks, footsteps echo behind them, one per stride, using
    // the sound of the block underfoot. When the player stops, one last step, then silence.
    // -----------------------------------------------------------------------------------------
    static final class EchoSteps extends BaseEvent {
        EchoSteps() {
            super("echo_steps", EventCategory.TENSION, 20 * 60 * 7, 1.0f, false);
        }

        @Override
        public boolean canStart(EventContext c) {
            return c.forced || (c.reached(DexterState.OBSERVING) && c.night() && c.outdoors()
                    && c.pc.speed > 0.06);
        }

        @Override
        public int weight(EventContext c) {
            return 6;
        }

        @Override
        public ActiveEvent start(EventContext c) {
            return new EchoActive(c);
        }
    }

    static final class EchoActive extends ActiveEvent {
        private Vec3 last;
        private double walked;
        /**
         * Counts ticks in a row without ground movement; any walking tick resets it to 0.
         */
        private int still;
        /**
         * Stays false until the player first walks, so standing still at the start never triggers
         * the trailing step.
         */
        private boolean moved;
        private int steps;

        EchoActive(EventContext ctx) {
            super("echo_steps", ctx);
        }

        @Override
        protected void tick() {
            // Ends after 30 seconds, after 26 steps, or when the player dies.
            var p = ctx.player;
            // The step counter is checked before this tick's step, so the event stops on the first
            // tick after it passes 26.
            if (age > 20 * 30 || steps > 26 || !p.m_6084_()) { finish(); return; }
            var pos = p.m_20182_();
            // The first tick only records the position, because a distance needs a previous
            // sample.
            if (last == null) { last = pos; return; }
            // Measures only the X and Z change between ticks, so falling or jumping in place adds
            // nothing.
            double dist = Math.hypot(pos.f_82479_ - last.f_82479_, pos.f_82481_ - last.f_82481_);
            last = pos;

            // Only horizontal movement on the ground counts as walking.
            if (dist > 0.02 && p.m_20096_()) {
                walked += dist;
                still = 0;
                moved = true;
            } else {
                still++;
            }

            // Example: at 0.15 blocks a tick, 9 ticks give 1.35 and one step plays with a delay of
            // 4; the leftover above 1.35 is dropped when walked is reset to 0.
            if (walked >= 1.35) {          // your stride — ~1.35 blocks travelled
                walked = 0;
                steps++;
                step(p, 4);
            }
            // After walking, 12 ticks of standing still: one trailing step, then it ends.
            if (moved && still == 12) { step(p, 0); finish(); }
        }

        private void step(ServerPlayer p, int delay) {
            // 2.8 blocks behind the player, against their horizontal look direction.
            var back = p.m_20154_().m_82542_(1, 0, 1);
            back = (back.m_82556_() < 1e-4) ? new Vec3(0, 0, 1) : back.m_82541_();
            var at = p.m_20182_().m_82546_(back.m_82490_(2.8));
            // Use the step sound of the block under that point.
            var st = ctx.level.m_8055_(BlockPos.m_274446_(at).m_7495_()).m_60827_();
            // Plays with no excluded player, at 0.55 of the block's step volume and 0.97 of its
            // pitch.
            ctx.director.schedule(delay, () -> ctx.level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                    st.m_56776_(), SoundSource.PLAYERS,
                    st.m_56773_() * 0.55f, st.m_56774_() * 0.97f));
        }
    }

    // -----------------------------------------------------------------------------------------
    // FakeSigns — one of: a fake death message, a client toast, or a fake hurt.
    // -----------------------------------------------------------------------------------------
    static final class FakeSigns extends BaseEvent {
        FakeSigns() {
            super("fake_signs", EventCategory.TENSION, 20 * 60 * 8, 1.2f, false);
        }

        @Override
        public boolean canStart(EventContext c) {
            return c.forced || (c.reached(DexterState.TESTING) && c.night());
        }

        @Override
        public int weight(EventContext c) {
            return 4;
        }

        @Override
        public ActiveEvent start(EventContext c) {
            // The kind is chosen once, when the event starts, and the timeline action only uses
            // it.
            int kind = c.random.m_188503_(3);
            TimelineEvent t = new TimelineEvent(id(), c);
            t.at(0, () -> {
                switch (kind) {
                    case 0 -> fakeDeath(c.player); //                 "[name] was slain by Muffin"
                    case 1 -> DexterNetwork.fx(c.player, FxPacket.Type.TOAST,
                            2 + c.random.m_188503_(2), 0);
                    default -> fakeHurt(c.player); // vanilla hurt flash + hurt sound, no damage
                }
            });
            return t.end(10);
        }
    }

    public static void fakeDeath(ServerPlayer p) {
        // Uses the vanilla mob-kill death translation with the player's display name and a made-up
        // killer name, sent only to this player; it also calls fakeHurt, and no damage is dealt.
        p.m_213846_(Component.m_237110_("death.attack.mob",
                p.m_5446_(), "Muffin"));
        fakeHurt(p);
    }

    public static void fakeHurt(ServerPlayer p) {
        // The hurt animation packet goes only over this player's own connection.
        p.f_8906_.m_9829_(new ClientboundHurtAnimationPacket(p));
        // The hurt sound plays in the world at the player's position with no excluded player, at
        // volume 1 and pitch 1.
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                SoundEvents.f_12323_, SoundSource.PLAYERS, 1, 1);
    }

    // -----------------------------------------------------------------------------------------
    // WhisperBehind — the player's own recorded voice just behind them, or a breath if no
    // recording plays.
    // -----------------------------------------------------------------------------------------
    static final class WhisperBehind extends BaseEvent {
        WhisperBehind() {
            super("whisper_behind", EventCategory.TENSION, 20 * 60 * 6, 1.1f, false);
        }

        @Override
        public boolean canStart(EventContext c) {
            return c.forced || (c.reached(DexterState.OBSERVING) && c.night());
        }

        @Override
        public int weight(EventContext c) {
            return 6;
        }

        @Override
        public ActiveEvent start(EventContext c) {
            // A point 1.2 to 1.8 blocks away within 20 degrees of straight behind, raised by 1.4
            // to sit near head height.
            var behind = c.pointAround(1.2, 1.8, c.behindYaw(), 20).m_82520_(0, 1.4, 0);
            TimelineEvent t = new TimelineEvent(id(), c);
            // The vacuum effect starts at once with length 100, which matches the event's end at
            // 100.
            t.at(0, () -> c.vacuum(100, 0.8f));
            t.at(20, () -> {
                // Mimic.play returns false when no recording is played, and then a breath sound
                // plays at the same point.
                if (!Mimic.play(c.level, behind, c.player.m_20148_(), 0.95f, 8, true)) {
                    c.world(behind, DexterSounds.BREATH, 0.7f, 0.95f);
                }
                c.analog(8, 0.25f);
            });
            return t.end(100);
        }
    }

}
