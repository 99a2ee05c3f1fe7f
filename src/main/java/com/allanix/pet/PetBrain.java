/*
 * Drives scripted wolf behaviour from a static map of running actions keyed by wolf UUID. act
 * stores an Action, and the ActionGoal added in onJoin reads it each tick, advances its tick
 * counter and stage, steers the wolf by its Kind, and removes it when its duration is reached, its
 * player is missing or on another level, or the kind finishes early. busy, clear, clearAll and aim
 * work on that same map. A second goal walks the wolf toward the player that chosen returns: the
 * owner, or a UUID kept in the wolf's persistent data under CHOSEN. awayPoint asks SpotFinder for
 * a spot near a player that is hidden from them, and falls back to any spot in range.
 */
package com.allanix.pet;

import com.allanix.entity.MimicDog;
import com.allanix.world.SpotFinder;
import com.allanix.world.WorldEffects;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Pet AI. {@link #act(Wolf, Kind, ServerPlayer, int, Vec3)} starts a timed action that
 * {@link ActionGoal} runs until its duration runs out or it completes early. An untamed wolf
 * with a stored chosen player follows that player via {@link StrayFollowGoal}.
 */
public final class PetBrain {
    /**
     * Marker string that isPet looks for on a wolf.
     */
    public static final String TAG = "dexter_pet";
    public static final String CHOSEN = "dexter_chosen"; // UUID of the chosen player in wolf PersistentData

    /**
     * Each kind has its own branch in ActionGoal's switch; FETCH is handed to tickFetch.
     */
    public enum Kind {
        STARE, TILT, COME, LEAVE, FETCH, GROWL_AT, FREEZE, SPIN, GUIDE, GUARD, SULK
    }

    /**
     * ticks counts goal ticks since the action began, and FETCH resets it at each stage change.
     * stage is read only by LEAVE and FETCH. point is not final, so aim can retarget a running
     * action without restarting it.
     */
    public static final class Action {
        final Kind kind;
        final UUID player;
        final int duration;
        @Nullable Vec3 point;
        @Nullable final List<ItemStack> gift;
        int ticks;
        int stage;
        public Kind kind() { return kind; }

        Action(Kind kind, UUID player, int duration, @Nullable Vec3 point, @Nullable List<ItemStack> gift) {
            this.kind = kind; this.player = player; this.duration = duration;
            this.point = point; this.gift = gift;
        }
    }

    /**
     * Keyed by wolf UUID, so a wolf holds at most one action; the entries live only in this static
     * map.
     */
    private static final Map<UUID, Action> ACTIONS = new HashMap<>();

    private PetBrain() {}

    public static boolean isPet(@Nullable Entity e) {
        return e instanceof Wolf w && w.m_19880_().contains(TAG);
    }

    // ---- Brain wiring ----

    public static void onJoin(Wolf wolf) {
        // A MimicDog gets no ActionGoal from this method. Every wolf gets the follow goal at
        // priority 6, behind the action goal at 0.
        if (!(wolf instanceof MimicDog)) wolf.f_21345_.m_25352_(0, new ActionGoal(wolf));
        wolf.f_21345_.m_25352_(6, new StrayFollowGoal(wolf));
        wolf.m_21530_();
    }

    // ---- Actions ----

    /** Start (or restart) an action aimed at {@code point} (may be null). */
    public static void act(Wolf wolf, Kind kind, ServerPlayer player, int duration, @Nullable Vec3 point) {
        act(wolf, kind, player, duration, point, null);
    }

    /** As above with a gift payload for FETCH (dropped when he returns). */
    public static void act(Wolf wolf, Kind kind, ServerPlayer player, int duration,
                           @Nullable Vec3 point, @Nullable List<ItemStack> gift) {
        // Replaces any running action with a fresh Action, so ticks and stage start again at 0.
        ACTIONS.put(wolf.m_20148_(), new Action(kind, player.m_20148_(), duration, point, gift));
    }

    /** Update the point of the running action, if there is one. */
    public static void aim(Wolf wolf, Vec3 point) {
        Action act = ACTIONS.get(wolf.m_20148_());
        if (act != null) act.point = point;
    }

    public static @Nullable Action action(Wolf wolf) {
        return ACTIONS.get(wolf.m_20148_());
    }

    public static boolean busy(Wolf wolf) {
        return ACTIONS.containsKey(wolf.m_20148_());
    }

    public static void clear(Wolf wolf) {
        ACTIONS.remove(wolf.m_20148_());
    }

    /** Drop every running action. */
    public static void clearAll() {
        ACTIONS.clear();
    }

    // ---- Chosen one ----

    /** The player this stray follows: explicit owner, or the persisted chosen one. */
    public static @Nullable ServerPlayer chosen(Wolf wolf) {
        // A ServerPlayer owner wins. Otherwise the stored UUID is looked up in the wolf's level,
        // and null comes back when no UUID is stored, the level is not a ServerLevel or no such
        // player is there.
        if (wolf.m_269323_() instanceof ServerPlayer owner) return owner;
        CompoundTag data = wolf.getPersistentData();
        if (data.m_128403_(CHOSEN) && wolf.m_9236_() instanceof ServerLevel sl
                && sl.m_46003_(data.m_128342_(CHOSEN)) instanceof ServerPlayer p) {
            return p;
        }
        return null;
    }

    // ---- Body-control helpers ----

    static void standUp(Wolf wolf) {
        wolf.m_21839_(false);
        wolf.m_21837_(false);
    }

    static void sitDown(Wolf wolf) {
        wolf.m_21573_().m_26573_();
        wolf.m_21837_(true);
    }

    static void look(Wolf wolf, Player player) {
        wolf.m_21563_().m_24950_(player.m_20185_(), player.m_20188_(), player.m_20189_(), 40, 40);
    }

    // ---- Action goal ----

    public static final class ActionGoal extends Goal {
        private final Wolf wolf;

        public ActionGoal(Wolf wolf) {
            this.wolf = wolf;
            // Claims the move, look and jump flags, so goals that need any of them cannot run
            // alongside it.
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            return action(wolf) != null;
        }

        @Override
        public boolean m_8045_() {
            // Removing the entry from ACTIONS is how every branch ends this goal; it also ends
            // when the wolf's own check fails.
            return action(wolf) != null && wolf.m_6084_();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8041_() {
            // Halts navigation and resets the head tilt that TILT turns on, so a finished action
            // leaves neither behind.
            wolf.m_21573_().m_26573_();
            wolf.m_30444_(false);
        }

        @Override
        public void m_8037_() {
            Action act = action(wolf);
            if (act == null) return;
            // ticks rises before the switch, so the first tick sees 1. The checks on ticks % 10 ==
            // 1 therefore repath on the first tick and on every tenth tick after it.
            act.ticks++;
            Player player = wolf.m_9236_().m_46003_(act.player);
            // An absent player, or one on another level, ends the action at once.
            if (player == null || player.m_9236_() != wolf.m_9236_()) { clear(wolf); return; }
            double dist = wolf.m_20270_(player);
            switch (act.kind) {
                case STARE -> {
                    sitDown(wolf);                       // sit frozen, watching
                    look(wolf, player);
                }
                case TILT -> {
                    wolf.m_21573_().m_26573_();
                    look(wolf, player);
                    wolf.m_30444_(true);                 // head tilt
                }
                case FREEZE -> {
                    wolf.m_21573_().m_26573_();
                    wolf.m_21837_(false);
                    look(wolf, player);                  // standing dead still, eyes locked on you
                }
                case COME -> {
                    standUp(wolf);
                    look(wolf, player);
                    // While farther than 2.3 it repaths every 10 ticks. Once close it stops and
                    // ends early after tick 10, so reaching the player sooner holds it there until
                    // tick 11.
                    if (dist > 2.3) {
                        if (act.ticks % 10 == 1) wolf.m_21573_().m_5624_(player, 1.25D);
                    } else {
                        wolf.m_21573_().m_26573_();
                        if (act.ticks > 10) clear(wolf);
                    }
                }
                case LEAVE -> {
                    Vec3 to = act.point != null ? act.point : wolf.m_20182_();
                    // With no point, to is the wolf's own position, so the distance test switches
                    // it to stage 1 on the first tick. Otherwise it moves on when the distance
                    // measure drops under 4.0 or after 200 ticks, then sits until the duration
                    // runs out.
                    if (act.stage == 0) {
                        standUp(wolf);
                        if (act.ticks % 10 == 1) wolf.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.05D);
                        if (wolf.m_20182_().m_82557_(to) < 4.0D || act.ticks > 200) act.stage = 1;
                    } else {
                        sitDown(wolf);                   // settles at the point and watches you
                        look(wolf, player);
                    }
                }
                case SPIN -> {
                    standUp(wolf);
                    wolf.m_21573_().m_26573_();
                    if (act.ticks == 2) wolf.m_21569_().m_24901_();
                    // Ticks 1 to 15 each add 24 degrees, 15 × 24 = 360, a full turn; after that it
                    // looks at the player.
                    if (act.ticks < 16) {
                        float yaw = wolf.m_146908_() + 24.0f;
                        wolf.m_146922_(yaw);             // a real body spin
                        wolf.m_5618_(yaw);
                        wolf.m_5616_(yaw);
                    } else {
                        look(wolf, player);
                    }
                }
                case GUIDE -> {
                    Vec3 to = act.point != null ? act.point : wolf.m_20182_();
                    standUp(wolf);
                    // It stops and waits once it reaches the point, or while the player is 12 or
                    // more behind. At the point it plays a sound every 40 ticks; otherwise it
                    // repaths every 10 ticks.
                    boolean there = wolf.m_20182_().m_82557_(to) <= 6.0;
                    if (there || dist >= 12.0) {
                        wolf.m_21573_().m_26573_();
                        look(wolf, player);
                        if (there && act.ticks % 40 == 0)
                            wolf.m_5496_(SoundEvents.f_12617_, 1.0f, 1.0f);
                    } else if (act.ticks % 10 == 1) {
                        wolf.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.05D);
                    }
                    // The action ends early once the player's distance measure to the point is
                    // under 12.0.
                    if (player.m_20182_().m_82557_(to) < 12.0) clear(wolf);
                }
                case FETCH -> tickFetch(act, player, dist);
                case GUARD -> {
                    // interpose between you and the threat and watch it
                    Vec3 threat = act.point != null ? act.point : wolf.m_20182_();
                    standUp(wolf);
                    Vec3 me = player.m_20182_();
                    // d is the player-to-threat offset with y zeroed. The guard spot lies on that
                    // line at half the horizontal distance, capped at 1.8. Example: a threat 6
                    // east gives len 6 and min(1.8, 3) = 1.8, so the spot is 1.8 east of the
                    // player. A threat 2 east gives a spot 1 east. Under 0.5 the player's own
                    // position is used, which also avoids dividing by a near-zero len.
                    Vec3 d = threat.m_82546_(me).m_82542_(1, 0, 1);
                    double len = d.m_82553_();
                    Vec3 spot = len < 0.5 ? me : me.m_82549_(d.m_82490_(Math.min(1.8, len * 0.5) / len));
                    // Repaths every 8 ticks while the distance measure exceeds 1.2, otherwise
                    // holds still.
                    if (wolf.m_20182_().m_82557_(spot) > 1.2) {
                        if (act.ticks % 8 == 1) wolf.m_21573_().m_26519_(spot.f_82479_, spot.f_82480_, spot.f_82481_, 1.25D);
                    } else {
                        wolf.m_21573_().m_26573_();
                    }
                    wolf.m_21563_().m_24950_(threat.f_82479_, threat.f_82480_ + 0.4, threat.f_82481_, 40, 40);
                    if (wolf instanceof MimicDog m) m.setMood(MimicDog.GROWL, 6);
                    // Sound on ticks 6, 42, 78 and so on.
                    if (act.ticks % 36 == 6)
                        wolf.m_5496_(SoundEvents.f_12619_, 0.9f, 0.75f + wolf.m_217043_().m_188501_() * 0.1f);
                }
                case SULK -> {
                    // sit facing away from you
                    sitDown(wolf);
                    // Yaw is taken from the player's position toward the wolf's, and the same
                    // value goes to all three rotation setters.
                    float away = SpotFinder.yawTo(player.m_20182_(), wolf.m_20182_());
                    wolf.m_146922_(away); wolf.m_5618_(away); wolf.m_5616_(away);
                    if (wolf instanceof MimicDog m) m.setMood(MimicDog.SULK, 6);
                    // Quiet sound on ticks 30, 130, 230 and so on.
                    if (act.ticks % 100 == 30)
                        wolf.m_5496_(SoundEvents.f_12625_, 0.5f, 0.85f);
                }
                case GROWL_AT -> {
                    wolf.m_21573_().m_26573_();
                    wolf.m_21837_(false);
                    // Looks 0.6 above the point. With no point it only stops and makes its sound,
                    // on ticks 5, 35, 65 and so on.
                    if (act.point != null)
                        wolf.m_21563_().m_24950_(act.point.f_82479_, act.point.f_82480_ + 0.6, act.point.f_82481_, 40, 40);
                    if (act.ticks % 30 == 5)
                        wolf.m_5496_(SoundEvents.f_12619_, 1.0f, 0.7f + wolf.m_217043_().m_188501_() * 0.1f);
                }
            }
            // Clears only if the map still holds this same Action, so a replacement made during
            // the tick survives. For FETCH the duration is checked against the ticks of the
            // current stage, because those are reset.
            if (action(wolf) == act && act.ticks >= act.duration) clear(wolf);
        }

        private void tickFetch(Action act, Player player, double dist) {
            standUp(wolf);
            Vec3 to = act.point != null ? act.point : wolf.m_20182_();
            switch (act.stage) {
                case 0 -> { // run to the spot
                    // Stage 0 runs at speed 1.3 and repaths every 10 ticks. It moves on when the
                    // distance measure is under 4.0 or after 240 ticks, and resets ticks so stage
                    // 1 counts from zero.
                    if (act.ticks % 10 == 1) wolf.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.3D);
                    if (wolf.m_20182_().m_82557_(to) < 4.0D || act.ticks > 240) {
                        act.stage = 1; act.ticks = 0;
                    }
                }
                case 1 -> {
                    wolf.m_21573_().m_26573_();
                    // Stands still, makes a sound on tick 20 and moves to stage 2 after 140 ticks.
                    if (act.ticks == 20)
                        wolf.m_5496_(SoundEvents.f_12623_, 0.6f, 0.7f);
                    if (act.ticks > 140) { act.stage = 2; act.ticks = 0; }
                }
                default -> { // bring it back, drop it at your feet
                    look(wolf, player);
                    // Follows the player with a repath every 10 ticks. Within 2.0 it finishes, and
                    // gives up after 400 ticks of this stage.
                    if (dist > 2.0) {
                        if (act.ticks % 10 == 1) wolf.m_21573_().m_5624_(player, 1.2D);
                    } else {
                        wolf.m_21573_().m_26573_();
                        // The gift is placed at the midpoint of wolf and player, their positions
                        // summed then halved, but only when it is non-empty and the level is a
                        // ServerLevel. The sound and clear happen either way.
                        if (act.gift != null && !act.gift.isEmpty()
                                && wolf.m_9236_() instanceof ServerLevel sl) {
                            WorldEffects.placeGift(sl, wolf.m_20182_().m_82549_(player.m_20182_()).m_82490_(0.5),
                                    act.gift);
                            sl.m_8767_(ParticleTypes.f_123750_, wolf.m_20185_(), wolf.m_20186_() + 0.9,
                                    wolf.m_20189_(), 1, 0.2, 0.1, 0.2, 0.0);
                        }
                        wolf.m_5496_(SoundEvents.f_12622_, 0.8f, 0.9f);
                        clear(wolf);
                    }
                    if (act.ticks > 400) clear(wolf);
                }
            }
        }
    }

    // ---- Follow-your-chosen-one goal ----

    /** Follows the persisted chosen one while untamed and without a target. */
    static final class StrayFollowGoal extends Goal {
        private final Wolf wolf;
        /**
         * Set by the start check and cleared when the goal stops.
         */
        private @Nullable Player target;
        private int repath;

        StrayFollowGoal(Wolf wolf) {
            this.wolf = wolf;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Starts only below 96 and beyond 7. Continuing needs only beyond 3.5, so once started
            // the wolf closes to about 3.5 and does not start again until the player is over 7
            // away.
            if (wolf.m_21824_() || wolf.m_5448_() != null) return false;
            target = chosen(wolf);
            return target != null && target.m_6084_() && !target.m_5833_()
                    && wolf.m_20270_(target) > 7.0 && wolf.m_20270_(target) < 96.0;
        }

        @Override
        public boolean m_8045_() {
            return target != null && !wolf.m_21824_() && target.m_6084_()
                    && wolf.m_20270_(target) > 3.5 && wolf.m_20270_(target) < 96.0;
        }

        @Override
        public void m_8056_() {
            // Zero makes the first tick path at once.
            repath = 0;
            wolf.m_21837_(false);
        }

        @Override
        public void m_8041_() {
            wolf.m_21573_().m_26573_();
            target = null;
        }

        @Override
        public void m_8037_() {
            if (target == null) return;
            look(wolf, target);
            // Repaths every 10 ticks, at 1.2 when farther than 16 and 0.9 otherwise.
            if (--repath <= 0) {
                repath = 10;
                double d = wolf.m_20270_(target);
                wolf.m_21573_().m_5624_(target, d > 16 ? 1.2D : 0.9D);
            }
        }
    }

    /** A spot between minDist and maxDist from the player, preferably hidden from their view. */
    public static @Nullable Vec3 awayPoint(ServerLevel level, ServerPlayer p, double minDist,
                                           double maxDist, RandomSource rnd) {
        // Tries 30 spots that must be hidden from the player. If none is found it tries 20 with
        // only the distance bounds, and returns null when both come back empty.
        return SpotFinder.find(level,
                new SpotFinder.Query(p.m_20182_()).dist(minDist, maxDist).observer(p).hidden()
                        .attempts(30),
                rnd)
                .or(() -> SpotFinder.find(level,
                        new SpotFinder.Query(p.m_20182_()).dist(minDist, maxDist).attempts(20), rnd))
                .orElse(null);
    }

}
