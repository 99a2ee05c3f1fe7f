/*
 * Runs one server-wide coordinator for the Dexter horror. start creates the instance and stop
 * clears it. The server calls tick every tick: it runs due delayed actions and the single active
 * event each time. Every 20 ticks it updates per-player contexts and memory, picks a target player
 * and may start an event. Events are filtered by cooldown, difficulty and canStart, then chosen by
 * story preference or by pacing category and weight; begin records cooldowns and memory changes.
 * One Dexter body at a time is spawned by manifest and removed by dismiss, and its missing health
 * carries over through data.wounds. Callbacks from hooks and the entity adjust memory values and
 * swap Dexter's behaviour.
 */
package com.allanix.horror;

import com.allanix.DexterMod;
import com.allanix.ai.DexterBehavior;
import com.allanix.ai.behavior.ChaseBehavior;
import com.allanix.ai.behavior.GiftBehavior;
import com.allanix.ai.behavior.RetreatBehavior;
import com.allanix.ai.behavior.StalkBehavior;
import com.allanix.ai.behavior.VanishBehavior;
import com.allanix.ai.behavior.WarnBehavior;
import com.allanix.ai.behavior.WatchBehavior;
import com.allanix.config.DexterConfig;
import com.allanix.entity.DexterEntity;
import com.allanix.entity.DexterPose;
import com.allanix.horror.events.ActiveEvent;
import com.allanix.horror.events.EventCategory;
import com.allanix.horror.events.EventContext;
import com.allanix.horror.events.HorrorEvent;
import com.allanix.horror.events.HorrorEvents;
import com.allanix.horror.events.impl.FinaleEvents;
import com.allanix.network.DexterNetwork;
import com.allanix.network.FxPacket;
import com.allanix.persistence.DexterWorldData;
import com.allanix.persistence.PlayerMemory;
import com.allanix.pet.DogMemes;
import com.allanix.pet.PetBrain;
import com.allanix.pet.PetStory;
import com.allanix.registry.ModEntities;
import com.allanix.sound.DexterSounds;
import com.allanix.sound.SoundDirector;
import com.allanix.world.HomeLayout;
import com.allanix.world.SpotFinder;
import com.allanix.world.WorldEffects;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The authority for everything Dexter. One instance runs per server.
 *
 * <p>Responsibilities: global pacing and event scheduling, target selection, the single
 * active event, Dexter entity lifecycle, and the callbacks (from the event hooks and the
 * Dexter entity) that turn player behaviour into the horror ladder.
 */
public final class HorrorDirector {

    /**
     * Only one director is reachable at a time; getIfRunning returns null before start and after
     * stop.
     */
    @Nullable private static HorrorDirector instance;

    /**
     * Builds a fresh director and makes it the reachable one; start does not call stop on an
     * earlier instance.
     */
    public static HorrorDirector start(MinecraftServer server) {
        instance = new HorrorDirector(server);
        return instance;
    }

    /**
     * Cancels the running event before removing the body, and clears the reference even when no
     * instance was running.
     */
    public static void stop() {
        if (instance != null) {
            instance.cancelEvent();
            instance.dismiss();
        }
        instance = null;
    }

    @Nullable
    public static HorrorDirector getIfRunning() {
        return instance;
    }

    // ------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------

    private final MinecraftServer server;
    /**
     * Persisted world state: per-player memories, the saved target, wounds, dormancy and last
     * known position all live here so they survive a restart.
     */
    private final DexterWorldData data;
    /**
     * Decides when the next event may start and which category it comes from; secondTick refreshes
     * its story flag and time scale before ticking it.
     */
    private final Pacing pacing = new Pacing();
    private final RandomSource random = RandomSource.m_216327_();

    /**
     * Per-player snapshots keyed by UUID, created the first time secondTick or forceEvent sees a
     * player, and dropped each second for players no longer in the list.
     */
    private final Map<UUID, PlayerContext> contexts = new HashMap<>();
    /**
     * Cached home scans keyed by memory id; see layout for when a scan is reused.
     */
    private final Map<UUID, HomeLayout> layouts = new HashMap<>();
    /** Recent hits on Dexter per player; each hit wears off after a while. */
    private final Map<UUID, Integer> recentHits = new HashMap<>();
    /**
     * Pending delayed actions, each with an absolute clock value; runScheduled drains the due
     * ones.
     */
    private final List<Scheduled> scheduled = new ArrayList<>();

    /**
     * The one body this director drives; read it through dexter(), which drops a dead or removed
     * body and saves its wounds first.
     */
    @Nullable private DexterEntity dexter;
    /** Set only while Dexter is being created inside {@link #manifest}; see {@link #onDexterJoin}. */
    @Nullable private DexterEntity manifesting;
    /** The last body driven off; its wounds were set by {@link #onDexterDrivenOff}. */
    @Nullable private DexterEntity drivenOff;
    /**
     * At most one event runs at a time; it is cleared when tickEvent reports it finished, when it
     * throws, or when cancelEvent runs.
     */
    @Nullable private ActiveEvent active;
    /**
     * The player events currently aim at, recomputed once a second by updateTarget.
     */
    @Nullable private ServerPlayer target;
    /**
     * Counts calls to tick, separate from the level clock; the modulo checks below use it for
     * once-a-second, five-second, ten-second and minute work.
     */
    private long tick;
    /**
     * Night flag from the previous second, so secondTick can spot the night-to-day edge and run
     * onMorning once.
     */
    private boolean wasNight;
    /** Why the last event failed to start, shown in the debug lines. */
    private String lastFailure = "";

    private HorrorDirector(MinecraftServer server) {
        this.server = server;
        this.data = DexterWorldData.get(server);
        this.wasNight = server.m_129783_().m_46462_();
        // The first event cannot start until 1200 ticks after the director starts, one minute at
        // 20 ticks a second.
        this.pacing.nextEventAt = server.m_129783_().m_46467_() + 1200L;
    }

    /**
     * at is an absolute clock value, not a delay; schedule adds the current time to the delay.
     */
    private record Scheduled(long at, Runnable action) {
    }

    // ------------------------------------------------------------------
    // Accessors
    // ------------------------------------------------------------------

    public ServerLevel level() {
        // The one level that all timing, spawning and target checks use; players or bodies in any
        // other level are treated as out of play.
        return server.m_129783_();
    }

    public DexterWorldData data() {
        return data;
    }

    public Pacing pacing() {
        return pacing;
    }

    public RandomSource random() {
        return random;
    }

    public long now() {
        // Every cooldown, overlay and dormancy timestamp is compared against this clock.
        return level().m_46467_();
    }

    public long dayIndex() {
        // Whole-day count: for example a day time of 50,000 gives 50,000 / 24000 = 2; the sleep
        // code uses it to allow one sleep event per night.
        return level().m_46468_() / 24000L;
    }

    @Nullable
    public DexterEntity dexter() {
        // Side effect: a body that has died or been removed is forgotten here, after its missing
        // health is saved, so every caller sees null rather than a stale entity.
        if (dexter != null && (!dexter.m_6084_() || dexter.m_213877_())) {
            rememberWounds(dexter);
            dexter = null;
        }
        return dexter;
    }

    @Nullable
    public ActiveEvent activeEvent() {
        return active;
    }

    @Nullable
    public ServerPlayer target() {
        return target;
    }

    public PlayerMemory memory(ServerPlayer p) {
        return data.memory(p);
    }

    @Nullable
    public PlayerContext context(ServerPlayer p) {
        // Null for a player that secondTick has not yet seen since joining or since reset cleared
        // the map.
        return contexts.get(p.m_20148_());
    }

    public String lastFailure() {
        return lastFailure;
    }

    // ------------------------------------------------------------------
    // Tick
    // ------------------------------------------------------------------

    public void tick() {
        tick++;
        ServerLevel level = level();
        long now = level.m_46467_();

        // While disabled, every 20 ticks any event is cancelled and the body removed; nothing else
        // runs, and queued delayed actions stay queued.
        if (!DexterConfig.DEXTER_ENABLED.get()) {
            if (tick % 20 == 0) {
                cancelEvent();
                dismiss();
            }
            return;
        }

        // Delayed actions run before the event ticks, so anything they set up is seen by this
        // tick's event.
        runScheduled(now);

        if (active != null) {
            try {
                // tickEvent returns true when the event is finished.
                if (active.tickEvent()) {
                    active = null;
                }
            } catch (RuntimeException ex) {
                // A crashing event is dropped without calling its cancel.
                DexterMod.LOGGER.error("Dexter event {} crashed; cancelling", active.id, ex);
                active = null;
            }
        }

        // These two run every tick; the rest below runs only once per 20 ticks.
        Paranoia.animals(this, tick);
        DogMemes.tick(this);

        if (tick % 20 == 0) {
            secondTick(level, now);
        }
    }

    private void secondTick(ServerLevel level, long now) {
        // The story flag and time scale must be refreshed before pacing.tickSecond so the pacing
        // step uses this second's values.
        pacing.story = Story.on(this);
        pacing.timeScale = Story.timeScale(this);
        pacing.tickSecond();

        List<ServerPlayer> players = new ArrayList<>();
        // Only players for which m_5833_ is false take part in contexts, targeting and events.
        for (ServerPlayer p : level.m_6907_()) {
            if (!p.m_5833_()) {
                players.add(p);
            }
        }
        // Drops contexts of players who left or no longer pass the filter above.
        contexts.keySet().removeIf(id -> players.stream().noneMatch(p -> p.m_20148_().equals(id)));
        if (!players.isEmpty()) {
            // Story time advances 20 ticks per second only while at least one player is present.
            data.storyTicks += 20;
        }

        for (ServerPlayer p : players) {
            PlayerMemory m = data.memory(p);
            // The context is built on first sight and then updated every second, so per-player
            // systems below get fresh values.
            PlayerContext pc = contexts.computeIfAbsent(p.m_20148_(), id -> new PlayerContext(p, m));
            pc.update(level, tick);
            m.playTicks += 20;
            PetStory.tick(this, p, m, pc, now);
            Progression.update(this, p, m, pc, now);
            Paranoia.gaslight(this, p, m, pc, now);
            Prodigal.tick(this, p, m, pc, tick);

            // Fires once on the transition into sleep, not on every second spent asleep; the bed
            // position falls back to the player's block position.
            if (pc.sleeping && !pc.wasSleeping) {
                onSlept(p, p.m_21257_().orElse(p.m_20183_()));
            }
        }
        StoryBeats.tick(this, players, now);

        boolean night = level.m_46462_();
        // Morning is the night-to-day edge, so onMorning runs once per dawn rather than all day.
        if (wasNight && !night) {
            onMorning(level, now, players);
        }
        wasNight = night;

        // Routine sampling every five seconds.
        if (tick % 100 == 0) {
            // Every 100 ticks, i.e. every fifth once-a-second pass.
            for (ServerPlayer p : players) {
                RoutineTracker.sample(this, level, contexts.get(p.m_20148_()), now);
            }
        }

        // Every 1200 ticks (one minute) wounds heal by 3, clamped at zero: 10 becomes 7, 4, 1,
        // then 0.
        if (tick % 1200 == 0 && data.wounds > 0) {
            data.wounds = Math.max(0f, data.wounds - 3f);
        }

        // Targeting runs after the per-player updates so isolation flags are current.
        updateTarget(players, now);

        if (target != null) {
            PlayerContext pc = contexts.get(target.m_20148_());
            PlayerMemory m = pc.memory;
            // Only the current target gets sleep visits and new events.
            watchSleep(target, m, pc, now);
            maybeStartEvent(level, target, m, pc, now);
            // The action-bar readout goes only to the target and only when m_20310_(2) holds.
            if (DexterConfig.debug() && target.m_20310_(2)) {
                target.m_5661_(Component.m_237113_(debugBar(target, m, now)).m_130940_(ChatFormatting.DARK_GRAY), true);
            }
        }

        DexterEntity d = dexter();
        if (d != null) {
            // Last position and time are recorded each second while a body exists.
            data.lastKnownPos = d.m_20183_();
            data.lastPresentTime = now;
            // Safety net: a present Dexter nobody is looking at and nobody controls
            // dismisses itself rather than idling forever.
            if ((target == null || d.m_9236_() != level || d.focus() == null && !d.observation().seen())
                    && !d.observation().seen()) {
                dismiss();
            }
        }

        // Saves world data every 200 ticks (ten seconds).
        if (tick % 200 == 0) {
            data.m_77762_();
        }
    }

    // ------------------------------------------------------------------
    // Target selection
    // ------------------------------------------------------------------

    private void updateTarget(List<ServerPlayer> players, long now) {
        ServerPlayer current = target;
        // A stored target is kept only while it is not removed, is in the main level and m_5833_
        // is false.
        if (current != null && (current.m_213877_() || current.m_9236_() != level() || current.m_5833_())) {
            current = null;
        }
        // After a restart the target is restored from the saved UUID; if the loop matches more
        // than once, the last match wins.
        if (current == null && data.target != null) {
            for (ServerPlayer p : players) {
                if (p.m_20148_().equals(data.target)) {
                    current = p;
                }
            }
        }

        // Stories move on: with several players a chosen target is not locked in for good,
        // or a busy server would only ever play with whoever joined first. Story mode
        // shortens the hold.
        long hold = Story.on(this) ? 4_800L : 48_000L;
        // Staleness only applies with two or more players and no running event, so a lone player
        // keeps the target and an event is never cut off here.
        boolean stale = current != null && players.size() > 1 && active == null
                && now - data.targetSince > hold;

        if (current == null || stale) {
            ServerPlayer best = null;
            float bestScore = -1f;
            for (ServerPlayer p : players) {
                PlayerMemory m = data.memory(p);
                PlayerContext pc = contexts.get(p.m_20148_());
                // Interest, plus a bonus for isolation (Dexter prefers a lone player),
                // plus a little randomness so two equal players don't flip-flop.
                float score = m.interest + (pc != null && pc.isolated ? 12f : 0f)
                        + random.m_188501_() * 10f;
                // The stale holder loses 15 points so someone else usually wins, though it can
                // still keep the target.
                if (stale && p == current) {
                    score -= 15f;
                }
                // bestScore starts at -1, so a player scoring -1 or less is never picked; if
                // nobody scores above it the target becomes null.
                if (score > bestScore) {
                    bestScore = score;
                    best = p;
                }
            }
            // On a real switch the old event is cancelled, an unseen body is dismissed and the
            // hold clock restarts; if the stale holder wins again, targetSince is not reset and
            // scoring repeats next second.
            if (best != current) {
                if (active != null) {
                    cancelEvent();
                }
                DexterEntity d = dexter();
                if (d != null && !d.observation().seen()) {
                    dismiss();
                }
                data.targetSince = now;
            }
            current = best;
        }

        target = current;
        // The choice is saved so a restart resumes with the same player.
        data.target = current == null ? null : current.m_20148_();
    }

    // ------------------------------------------------------------------
    // Event selection
    // ------------------------------------------------------------------

    private void maybeStartEvent(ServerLevel level, ServerPlayer p, PlayerMemory m, PlayerContext pc, long now) {
        // No new event while one runs, while pacing is not ready, or during dormancy after Dexter
        // was driven off or killed.
        if (active != null || !pacing.ready(now) || now < data.dormantUntil) {
            return;
        }
        DexterState st = m.effectiveState(now);
        // A dormant player, or one under a temporary overlay state such as hunting or retreating,
        // gets no new event.
        if (st == DexterState.DORMANT || st.isOverlay()) {
            return;
        }

        // The last argument marks the context as not forced; forceEvent passes true.
        EventContext ctx = new EventContext(this, level, p, m, pc, random, now, false);
        Map<EventCategory, List<HorrorEvent>> eligible = new EnumMap<>(EventCategory.class);
        for (HorrorEvent e : HorrorEvents.all()) {
            // Events on cooldown are skipped, and DIRECT events never run on peaceful.
            if (m.onCooldown(e.id(), now) || (e.category() == EventCategory.DIRECT && level.m_46791_() == Difficulty.PEACEFUL)) {
                continue;
            }
            try {
                // Only events that can start and weigh more than zero are eligible, grouped by
                // category.
                if (e.canStart(ctx) && e.weight(ctx) > 0) {
                    eligible.computeIfAbsent(e.category(), k -> new ArrayList<>()).add(e);
                }
            } catch (RuntimeException ex) {
                // A throwing check only drops that event; the others are still considered.
                DexterMod.LOGGER.error("canStart failed for {}", e.id(), ex);
            }
        }

        if (eligible.isEmpty()) {
            // Nothing can happen here: pacing waits 400 more ticks before trying again.
            pacing.postpone(now, 400);
            return;
        }

        // Story mode may prefer specific events; the first eligible one wins. Otherwise
        // pick a category by pacing, then an event by weight.
        HorrorEvent chosen = null;
        for (String id : Story.preferred(this, m, pc)) {
            HorrorEvent e = HorrorEvents.byId(id);
            // An event counts only if it made it into the eligible lists above.
            if (e != null && eligible.getOrDefault(e.category(), List.of()).contains(e)) {
                chosen = e;
                break;
            }
        }
        if (chosen == null) {
            // Pacing picks among categories that actually have candidates, then weighted picks
            // within that one list.
            EventCategory cat = pacing.choose(eligible.keySet(), random);
            chosen = weighted(eligible.get(cat), ctx);
        }
        if (!begin(chosen, ctx)) {
            // Failed to start: put this event on a short cooldown and wait a bit.
            m.cooldown(chosen.id(), now, 900);
            pacing.postpone(now, 160);
        }
    }

    /**
     * Roulette pick where every weight counts as at least 1. Example: weights 3, 0, 5 count as 3,
     * 1, 5, total 9; a roll of 3 leaves 0 after the first and -1 after the second, so the second
     * event wins. weight is called twice per event, and the first event is the fallback if the
     * second pass gives different numbers.
     */
    private HorrorEvent weighted(List<HorrorEvent> list, EventContext ctx) {
        int total = 0;
        for (HorrorEvent e : list) {
            total += Math.max(1, e.weight(ctx));
        }
        int r = random.m_188503_(Math.max(1, total));
        for (HorrorEvent e : list) {
            r -= Math.max(1, e.weight(ctx));
            if (r < 0) {
                return e;
            }
        }
        return list.get(0);
    }

    private boolean begin(HorrorEvent e, EventContext ctx) {
        ActiveEvent started;
        try {
            // A throwing start is handled the same as start returning null.
            started = e.start(ctx);
        } catch (RuntimeException ex) {
            DexterMod.LOGGER.error("Dexter event {} failed to start", e.id(), ex);
            started = null;
        }
        if (started == null) {
            // Kept for the debug lines and for forceEvent callers to report.
            lastFailure = e.id() + ": no believable way to happen here";
            return false;
        }
        // The event becomes active before the bookkeeping, so later steps see it as running.
        active = started;
        PlayerMemory m = ctx.memory;
        long now = ctx.now;
        // The event's own cooldown is stretched or shrunk by the pacing time scale.
        m.cooldown(e.id(), now, pacing.scaled(e.cooldown()));
        m.lastEventTime = now;
        if (e.major()) {
            m.lastMajorEventTime = now;
        }
        // Tension events do not count as encounters.
        if (e.category() != EventCategory.TENSION) {
            m.encounters++;
        }
        // Example: intensity 3 adds 18 fear and 6 awareness, subject to whatever limits addFear
        // and addAwareness apply.
        m.addFear(e.intensity() * 6f);
        m.addAwareness(e.intensity() * 2f);
        Story.onEventStarted(this, m, e.id());
        // Pacing learns what just happened, including night and home flags, to shape the next
        // choice.
        pacing.record(e.category(), e.intensity(), e.major(), now, ctx.pc.night, ctx.pc.atHome, random);

        if (DexterConfig.debug()) {
            DexterMod.LOGGER.info("[dexter] event '{}' ({}) for {}", e.id(), e.category(),
                    ctx.player.m_36316_().getName());
        }
        data.m_77762_();
        return true;
    }

    /** Runs a named event right now, ignoring pacing and cooldowns. */
    public boolean forceEvent(String id, ServerPlayer p) {
        // Skips pacing, dormancy, cooldowns and the peaceful check; only canStart with a forced
        // context still applies.
        HorrorEvent e = HorrorEvents.byId(id);
        if (e == null) {
            lastFailure = "unknown event '" + id + "'";
            return false;
        }
        // Any running event is cancelled even if the forced one then fails to start.
        cancelEvent();
        PlayerMemory m = data.memory(p);
        PlayerContext pc = contexts.computeIfAbsent(p.m_20148_(), k -> new PlayerContext(p, m));
        pc.update(level(), tick);
        // A dormant player is lifted to AWARE for good, even if the event then fails.
        if (m.state == DexterState.DORMANT) {
            m.state = DexterState.AWARE;
        }
        EventContext ctx = new EventContext(this, level(), p, m, pc, random, now(), true);
        if (!e.canStart(ctx)) {
            lastFailure = id + ": requirements not met here (home/door/window/weather?)";
            return false;
        }
        // The forced player becomes the target without resetting targetSince.
        target = p;
        data.target = p.m_20148_();
        return begin(e, ctx);
    }

    public void cancelEvent() {
        if (active != null) {
            // The event's cancel runs before the reference is cleared, so it can still clean up.
            active.cancel();
            active = null;
        }
    }

    // ------------------------------------------------------------------
    // Dexter entity lifecycle
    // ------------------------------------------------------------------

    /**
     * Spawns Dexter at {@code pos}, facing {@code focus}, already carrying a behaviour.
     * Any current Dexter vanishes first. Returns null if the entity could not be added.
     */
    @Nullable
    public DexterEntity manifest(ServerPlayer focus, Vec3 pos, Function<DexterEntity, DexterBehavior> behavior) {
        // Example health: max 40 with 28 wounds gives 12; with 10 wounds it gives 30; health never
        // starts below 12.
        ServerLevel level = level();
        // Any existing body is removed before the new one is tried, so a failed spawn still leaves
        // no Dexter.
        dismiss();
        DexterEntity d = ModEntities.DEXTER.get().m_20615_(level);
        if (d == null) {
            return null;
        }
        float yaw = SpotFinder.yawTo(pos, focus.m_20182_());
        d.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0f);
        d.m_5616_(yaw);
        d.m_5618_(yaw);
        d.setDirectorOwned(true);
        d.setFocus(focus);
        d.m_21153_(Math.max(12f, d.m_21233_() - data.wounds));
        // While this is set, onDexterJoin ignores the body being added, so it does not adopt it
        // twice or dismiss anything.
        manifesting = d;
        boolean added = level.m_7967_(d);
        manifesting = null;
        if (!added) {
            return null;
        }
        // The body is adopted before its behaviour is built, so the behaviour factory can rely on
        // dexter() returning it.
        dexter = d;
        d.setBehavior(behavior.apply(d));
        data.lastKnownPos = d.m_20183_();
        data.lastPresentTime = now();
        return d;
    }

    public void dismiss() {
        DexterEntity d = dexter();
        if (d != null) {
            // Wounds are saved before the body vanishes so the next manifest starts with them.
            rememberWounds(d);
            d.vanish();
        }
        // Cleared even when dexter() already returned null.
        dexter = null;
    }

    /** Stores Dexter's missing health so the next body starts with the same wounds. */
    private void rememberWounds(DexterEntity d) {
        // A driven-off body keeps the wounds onDexterDrivenOff set for the next one.
        if (d == drivenOff) return;
        // Missing health, for example max 40 and current 25 gives 15, never below zero.
        data.wounds = Math.max(0f, d.m_21233_() - d.m_21223_());
    }

    /** Entity join callback. Adopts any Dexter officially joining so two can never coexist. */
    public void onDexterJoin(DexterEntity d) {
        // Bodies that manifest is adding are handled there.
        if (d == manifesting) {
            return;
        }
        // Any other Dexter that joins replaces the current one, which is dismissed with its wounds
        // saved.
        DexterEntity current = dexter();
        if (current != null && current != d) {
            dismiss();
        }
        dexter = d;
    }

    /** A loaded Dexter we hold no reference to (e.g. after a reload): adopt or remove it. */
    public void adoptOrphan(DexterEntity d) {
        // The body is adopted first, even if it is about to vanish below.
        if (dexter() != d) {
            dexter = d;
        }
        // Uses the player m_45930_ returns within 96 blocks; with none, the body simply vanishes.
        ServerPlayer nearest = (ServerPlayer) d.m_9236_().m_45930_(d, 96);
        if (nearest == null) {
            d.vanish();
            return;
        }
        d.setFocus(nearest);
        // Adopted bodies get a long watch: 1200 ticks of life and 400 of being seen.
        d.setBehavior(new WatchBehavior(d).lifetime(1200).seenBudget(400).vanishOnLookAway(false)
                .tooClose(6.0).eyeshine(level().m_46462_()));
    }

    // ------------------------------------------------------------------
    // Entity callbacks
    // ------------------------------------------------------------------

    public void onBehaviorFinished(DexterEntity d, DexterBehavior b) {
        // The active event gets first say; if it does not take over, the body vanishes.
        if (active != null && active.onBehaviorFinished(d, b)) {
            return;
        }
        d.setBehavior(new VanishBehavior(d));
    }

    public void onPlayerTooClose(DexterEntity d, ServerPlayer p) {
        // A finale event may handle closeness itself.
        if (active instanceof FinaleEvents.FinaleActive f && f.onTooClose(p)) {
            return;
        }
        PlayerMemory m = data.memory(p);
        long now = now();
        // m_20142_ is treated as a charge: it adds aggression and opens the warning branches.
        boolean charging = p.m_20142_();
        if (charging) {
            m.addAggression(6f);
        }
        m.addInterest(1.5f);

        // One roll r decides all branches. Example: aggression 75 with chasing allowed warns;
        // aggression 50, charging, boldness 50 and r 0.2 also warns; otherwise TESTING or later
        // with r under 0.35 tilts the head; charging, boldness 35 and r 0.5 warns without the
        // flag; anything else vanishes.
        double r = random.m_188500_();
        boolean mayChase = canChase(m, now);
        if (mayChase && (m.aggression > 70f || (charging && m.boldness > 45f && r < 0.35))) {
            d.setBehavior(new WarnBehavior(d, 30, true));
        } else if (m.state.atLeast(DexterState.TESTING) && r < 0.35) {
            var tilt = random.m_188499_() ? DexterPose.HEAD_TILT_LEFT : DexterPose.HEAD_TILT_RIGHT;
            d.setBehavior(new WatchBehavior(d).poses(tilt, tilt).seenBudget(50).tooClose(3.0)
                    .vanishOnLookAway(true).lifetime(200));
        } else if (charging && m.boldness > 30f && r < 0.6) {
            d.setBehavior(new WarnBehavior(d, 40, false));
        } else {
            d.setBehavior(new VanishBehavior(d));
        }
    }

    /** Approached Dexter while he was harmless: builds trust. */
    public void onApproachedHarmless(ServerPlayer p) {
        PlayerMemory m = data.memory(p);
        m.approachedHarmless++;
        m.addTrust(3f);
    }

    /**
     * Whether approaching a harmless Dexter gets punished this time. The chance grows with
     * each approach, is halved for timid players and is zero on peaceful.
     */
    public boolean shouldPunishTrust(ServerPlayer p) {
        PlayerMemory m = data.memory(p);
        if (level().m_46791_() == Difficulty.PEACEFUL) {
            return false;
        }
        // Example: one approach gives 0.12, three give 0.28, five give 0.44, six or more are
        // capped at 0.45; below 30 boldness the chance is halved.
        float chance = Math.min(0.45f, 0.12f + 0.08f * Math.max(0, m.approachedHarmless - 1));
        if (m.boldness < 30f) {
            chance *= 0.5f;
        }
        return random.m_188501_() < chance;
    }

    /** Struck a dexter that was not posing a threat. */
    public void onHarmlessHurt(ServerPlayer p) {
        PlayerMemory m = data.memory(p);
        // Hitting a harmless Dexter costs trust and boldness and adds aggression.
        m.addTrust(-15f);
        m.addAggression(8f);
        m.addBoldness(-4f);
    }

    /** Fed Dexter: bold, hungry for more interaction. */
    public void onFed(ServerPlayer p) {
        PlayerMemory m = data.memory(p);
        m.fedDexter++;
        m.addBoldness(8f);
        m.addInterest(10f);
        m.addTrust(6f);
        var pc = contexts.get(p.m_20148_());
        // Only counts as home evidence when the context shows the player at home.
        if (pc != null && pc.atHome) {
            HomeTracker.addEvidence(this, p, m, 25f, "fed near home");
        }
    }

    /** A fake animal turned out to be Dexter. */
    public void onFakeAnimalRevealed(DexterEntity d, ServerPlayer p, boolean attacked) {
        PlayerMemory m = data.memory(p);
        m.approachedFakeAnimal++;
        m.addFear(10f);
        // A chase needs an attack, or aggression above 55 with chasing allowed; even after an
        // attack, canChase must still pass, then a roll of 0.6 if attacked or 0.35 if not.
        if (attacked || m.aggression > 55f && canChase(m, now())) {
            if (canChase(m, now()) && random.m_188501_() < (attacked ? 0.6f : 0.35f)) {
                startChase(p, d);
                return;
            }
        }
        // Otherwise he growls and watches briefly, vanishing when the player looks away.
        d.setBehavior(new WatchBehavior(d).poses(DexterPose.LOW_GROWL, DexterPose.LOW_GROWL)
                .seenBudget(30).vanishOnLookAway(true).tooClose(2.5).lifetime(300).eyeshine(true));
    }

    public void onChaseEnded(DexterEntity d, ServerPlayer p, int hits) {
        // A finale event may take over the end of a chase.
        if (active instanceof FinaleEvents.FinaleActive f && f.onChaseEnded()) {
            return;
        }
        PlayerMemory m = data.memory(p);
        long now = now();
        // For 1200 ticks after a chase the player is under a post-attack stalking state, which
        // also blocks new events.
        m.setOverlay(DexterState.POST_ATTACK_STALK, now + 1200);
        m.addFear(15f);
        if (hits == 0) {
            // No hit landed: he grows a little bolder.
            m.addBoldness(3f);
        }
        d.setBehavior(new WatchBehavior(d).poses(DexterPose.STILL, DexterPose.STILL).seenBudget(240)
                .vanishOnLookAway(false).tooClose(7.0).lifetime(600).eyeshine(true));
        // Client effect for 40 ticks at 0.3 strength.
        DexterNetwork.fx(p, FxPacket.Type.ANALOG, 40, 0.3f);
    }

    public boolean canChase(PlayerMemory m, long now) {
        // All three must hold: no chase cooldown, not peaceful, and the player's state at least
        // TESTING.
        return !m.onCooldown("chase", now)
                && level().m_46791_() != Difficulty.PEACEFUL
                && m.state.atLeast(DexterState.TESTING);
    }

    public void startChase(ServerPlayer p, @Nullable DexterEntity body) {
        PlayerMemory m = data.memory(p);
        long now = now();
        // 18 to 33 seconds, i.e. 360 to 660 ticks.
        int duration = 20 * (18 + random.m_188503_(16)); // 18-33s
        // One to three hits: example aggression 65 and boldness 50 gives 2.
        int maxHits = 1 + (m.aggression > 60f ? 1 : 0) + (m.boldness > 70f ? 1 : 0);
        m.chases++;
        // The hunting state outlasts the chase by 200 ticks, keeping new events away.
        m.setOverlay(DexterState.HUNTING, now + duration + 200);
        // Counters, state and cooldown are set before a body is found, so they apply even if no
        // spawn spot turns up.
        m.cooldown("chase", now, pacing.scaled(48_000));
        DexterNetwork.fx(p, FxPacket.Type.ANALOG, duration, 0.55f);
        SoundDirector.personal(p, p.m_20182_(), DexterSounds.HEARTBEAT, 0.5f, 1f);
        // A living body is reused in place; otherwise a new one is placed hidden 16 to 26 blocks
        // roughly behind the player.
        if (body != null && body.m_6084_()) {
            body.setFocus(p);
            body.setBehavior(new ChaseBehavior(body, duration, maxHits, 2));
            return;
        }
        SpotFinder.find(level(),
                new SpotFinder.Query(p.m_20182_()).dist(16.0, 26.0).observer(p)
                        .hidden().yaw(p.m_146908_() + 180f, 90f).attempts(30), random)
                .ifPresent(pos -> manifest(p, pos, d -> new ChaseBehavior(d, duration, maxHits, 2)));
    }

    /** Brings Dexter back ahead of the player to carry on a chase. */
    public void reappearAhead(ServerPlayer p, int remaining, int hitsLeft, int reappearsLeft) {
        // Waits 40 to 89 ticks before reappearing.
        long delay = 40 + random.m_188503_(50);
        schedule(delay, () -> {
            // Gives up if the player is gone or less than 60 ticks of chase would remain; example:
            // 200 remaining and a 60 delay leaves 140, so it goes ahead.
            if (!p.m_6084_() || p.m_213877_() || remaining - delay < 60) {
                return;
            }
            Vec3 vel = p.m_20184_();
            // Aims along the player's horizontal motion when that value exceeds 0.002, otherwise
            // along their facing.
            float yaw = vel.m_165925_() > 0.002
                    ? SpotFinder.yawTo(Vec3.f_82478_, new Vec3(vel.f_82479_, 0, vel.f_82481_))
                    : p.m_146908_();
            SpotFinder.find(level(),
                    new SpotFinder.Query(p.m_20182_()).dist(12.0, 22.0).observer(p)
                            .hidden().yaw(yaw, 55f).attempts(30), random)
                    .ifPresent(pos -> manifest(p, pos, d -> new ChaseBehavior(d, (int) (remaining - delay),
                            hitsLeft, reappearsLeft)));
        });
    }

    public void onProtectorKilled(DexterEntity d, ItemStack flower) {
        ServerPlayer p = d.focus();
        // Without a focus player there is nobody to credit, so he just vanishes.
        if (p == null) {
            d.setBehavior(new VanishBehavior(d));
            return;
        }
        PlayerMemory m = data.memory(p);
        m.killedProtector = true;
        m.golemsKilled++;
        m.addBoldness(10f);
        m.addFear(12f);
        HomeLayout layout = layout(m);
        // He leaves the flower at the first door only when the stack is not empty and a home scan
        // with doors exists.
        if (!flower.m_41619_() && layout != null && !layout.doors.isEmpty()) {
            HomeLayout.Door door = layout.doors.get(0);
            d.setBehavior(new GiftBehavior(d, door.outsideStand(), Vec3.m_82512_(door.lower()),
                    List.of(flower)));
        } else {
            d.setBehavior(new VanishBehavior(d));
        }
    }

    public void onDexterHurt(DexterEntity d, DamageSource source, float amount) {
        // Only damage from a player counts.
        if (!(source.m_7639_() instanceof ServerPlayer p)) {
            return;
        }
        // Memory changes happen before the finale check, so they count even when the finale
        // handles the hit.
        PlayerMemory m = data.memory(p);
        long now = now();
        m.attackedDexter++;
        m.lastAttackedTime = now;
        m.addTrust(-12f);
        m.addAggression(14f);
        m.addInterest(4f);

        if (active instanceof FinaleEvents.FinaleActive f && f.onDexterHurt()) {
            return;
        }

        // Each hit adds one to a per-player count and schedules its own removal 200 ticks later;
        // at zero the entry is removed, so the count is hits in roughly the last 10 seconds.
        int hits = recentHits.merge(p.m_20148_(), 1, Integer::sum);
        schedule(200, () -> recentHits.computeIfPresent(p.m_20148_(), (k, v) -> v > 1 ? v - 1 : null));

        // Hits during a chase only update memory and the count.
        if (d.getBehavior() instanceof ChaseBehavior) {
            return; // already running
        }
        d.setFocus(p);
        // Example: 15 of 40 health is 0.375, under 0.45, so he retreats whatever the boldness.
        float hp = d.m_21223_() / d.m_21233_();
        if (hp < 0.45f || m.boldness < 25f) {
            d.setBehavior(new RetreatBehavior(d, p.m_20182_()));
            return;
        }
        // Two recent hits, boldness 35 or more and chasing allowed turn the hit into a chase with
        // this same body.
        if (hits >= 2 && m.boldness >= 35f && canChase(m, now)) {
            // Fought back twice: he is done being careful.
            startChase(p, d);
        } else {
            d.setBehavior(new RetreatBehavior(d, p.m_20182_()));
            // Sometimes he waits, then comes back to stalk.
            if (m.aggression > 40f && random.m_188501_() < 0.45f) {
                // Comes back 200 to 480 ticks later, only if no Dexter is present and the player
                // is alive in the main level.
                schedule(20L * (10 + random.m_188503_(15)), () -> {
                    if (p.m_6084_() && dexter() == null && p.m_9236_() == level()) {
                        SpotFinder.find(level(),
                                new SpotFinder.Query(p.m_20182_()).dist(14.0, 22.0)
                                        .observer(p).hidden().yaw(p.m_146908_() + 180f, 70f).attempts(30),
                                random)
                                .ifPresent(pos -> manifest(p, pos, body -> new StalkBehavior(body, 3.0, 600)));
                    }
                });
            }
        }
    }

    public void onDexterDrivenOff(DexterEntity d, DamageSource source) {
        long now = now();
        // During a finale, being driven off only makes him retreat; no dormancy or wound change.
        if (active instanceof FinaleEvents.FinaleActive f && f.onDrivenOff()) {
            d.setBehavior(new RetreatBehavior(d, source.m_7639_() != null ? source.m_7639_().m_20182_() : d.m_20182_()));
            return;
        }
        if (source.m_7639_() instanceof ServerPlayer p) {
            PlayerMemory m = data.memory(p);
            m.timesDrivenOff++;
            m.addBoldness(-20f);
            m.addAggression(20f);
            m.addInterest(8f);
            // The retreating state lasts 400 ticks and blocks new events meanwhile.
            m.setOverlay(DexterState.RETREATING, now + 400);
            SoundDirector.world(level(), d.m_20182_(), DexterSounds.HURT, 1.2f, 1.3f);
        }
        // Driven off: days of absence, and he comes back badly wounded.
        data.dormantUntil = now + (Story.on(this)
                ? 20L * (150 + random.m_188503_(90))   // story: a few minutes
                : pacing.scaled(24_000L * (2 + random.m_188503_(2))));
        // Next body starts badly hurt: with max 40, wounds 28 give 12 health in manifest.
        data.wounds = d.m_21233_() * 0.7f;
        // Marks this body so rememberWounds will not overwrite the 70% wounds when it later
        // vanishes.
        drivenOff = d;
        cancelEvent();
        Vec3 threat = source.m_7639_() != null ? source.m_7639_().m_20182_() : d.m_20182_();
        d.setBehavior(new RetreatBehavior(d, threat));
    }

    /** Dexter was killed. */
    public void onDexterDied(DexterEntity d, DamageSource source) {
        data.deaths++;
        // Death clears wounds; the next body starts at full health.
        data.wounds = 0f;
        data.dormantUntil = now() + (Story.on(this) ? 6_000L : pacing.scaled(96_000L));
        // Cleared directly, so no wounds are saved from the dead body.
        dexter = null;
        cancelEvent();
    }

    // ------------------------------------------------------------------
    // Player-world callbacks
    // ------------------------------------------------------------------

    /** A home was discovered. */
    public void onHomeDiscovered(ServerPlayer p, PlayerMemory m) {
        m.addInterest(10f);
        m.addBoldness(5f);
        // A little later, stage a yard sit if nothing else is going on.
        schedule(20L * (40 + random.m_188503_(60)), () -> {
            if (p.m_6084_() && m.home != null && dexter() == null && active == null) {
                forceEvent("yard_sit", p);
            }
        });
    }

    public void onDoorUsed(ServerPlayer p, BlockPos lower, boolean nowOpen) {
        PlayerMemory m = data.memory(p);
        // Door use always feeds the routine; the active event hears only about doors being opened.
        RoutineTracker.onDoorUsed(m, lower);
        if (nowOpen && active != null) {
            active.onDoorOpened(lower, p);
        }
    }

    public void onContainerOpened(ServerPlayer p, BlockPos pos) {
        RoutineTracker.onContainerOpened(this, p, data.memory(p), pos);
    }

    public void onPlayerDied(ServerPlayer p) {
        // Only a finale aimed at this same player is told about the death.
        if (active instanceof FinaleEvents.FinaleActive f && f.player() == p) {
            f.onPlayerDied(p);
        }
    }

    public void onPlayerRespawn(ServerPlayer p) {
        FinaleEvents.onRespawn(this, p);
    }

    /** Player took damage: remembered in their context. */
    public void onPlayerHurt(ServerPlayer p) {
        PlayerContext pc = contexts.get(p.m_20148_());
        if (pc != null) {
            pc.lastHurtTime = now();
        }
    }

    // ------------------------------------------------------------------
    // Sleep
    // ------------------------------------------------------------------

    /** Bed check: Dexter element + occasional "something wants you awake" nights. */
    @Nullable
    public Player.BedSleepingProblem onSleepAttempt(ServerPlayer p, BlockPos bed) {
        if (!DexterConfig.DEXTER_ENABLED.get()) {
            return null;
        }
        DexterEntity d = dexter();
        // Squared distance, so within 22 blocks (484) of a live Dexter the bed is unsafe; this
        // check runs even with sleep events turned off.
        if (d != null && d.m_20238_(Vec3.m_82512_(bed)) < 22 * 22) {
            return Player.BedSleepingProblem.NOT_SAFE;
        }
        PlayerMemory m = data.memory(p);

        if (!DexterConfig.SLEEP_EVENTS.get()) {
            return null;
        }
        // Once the dog is around, the pet story handles sleep attempts.
        if (PetStory.dogPhase(this, m)) {
            // Once the pet story applies, its answer replaces everything below.
            return PetStory.onSleepAttempt(this, p, m, bed);
        }

        // Day index doubles as a night key, allowing at most one sleep event per index.
        long night = dayIndex();
        float chance;
        if (Story.on(this)) {
            // Story: once he is observing, a visitation is likely, at most once a night.
            chance = m.state.atLeast(DexterState.OBSERVING) ? 0.6f : 0f;
        } else {
            // Outside story mode, visits need a discovered home at phase 2 or more.
            if (m.home == null || m.homePhase < 2) {
                return null;
            }
            chance = 0.14f;
        }
        if (chance > 0 && m.lastSleepEventNight != night && random.m_188501_() < chance) {
            m.lastSleepEventNight = night;
            HomeLayout layout = layout(m);
            Vec3 at = layout != null && !layout.doors.isEmpty()
                    ? Vec3.m_82512_(layout.doors.get(0).lower())
                    : p.m_20182_().m_82520_(3, 0, 0);
            SoundDirector.world(level(), at,
                    m.home != null ? DexterSounds.SCRATCH : DexterSounds.SNIFF,
                    0.9f, 0.9f);
            // Refuses sleep after the noise; returning null leaves the attempt to the rest of the
            // game.
            return Player.BedSleepingProblem.OTHER_PROBLEM;
        }
        return null;
    }

    public void onSlept(ServerPlayer p, BlockPos bed) {
        PlayerMemory m = data.memory(p);
        RoutineTracker.onSlept(this, p, m, bed);
        // Marks that the next onWake may run a wake event.
        m.pendingWakeEvent = true;
        PetStory.onSlept(this, p, m, bed);
    }

    /** Wake-night events: strange tracks, doors, and the rare window face. */
    public void onWake(ServerPlayer p) {
        PlayerMemory m = data.memory(p);
        // The pending flag is consumed even when night or a missing home stops the event below.
        if (!m.pendingWakeEvent || !DexterConfig.SLEEP_EVENTS.get()) {
            return;
        }
        m.pendingWakeEvent = false;
        if (level().m_46462_() || m.home == null) {
            return;
        }
        // Later in story mode (outside the dog phase) a sleepwalk usually takes over.
        if (Story.on(this) && Story.progress(this, m) >= 0.42f) {
            if (!PetStory.dogPhase(this, m) && random.m_188501_() < 0.6f) {
                schedule(3, () -> Paranoia.sleepwalk(this, p, m));
                return;
            }
        }
        // After 40 ticks one roll picks the event: phase 3 or more and r under 0.18 gives the
        // window face; phase 1 or more and r under 0.55 gives prints. Example: phase 3 with r 0.3
        // gives prints; phase 0 gives nothing.
        schedule(40, () -> {
            if (active != null || !p.m_6084_()) {
                return;
            }
            float r = random.m_188501_();
            if (m.homePhase >= 3 && r < 0.18f) {
                forceEvent("wake_window", p);
            } else if (m.homePhase >= 1 && r < 0.55f) {
                forceEvent("wake_prints", p);
            }
        });
    }

    /** Phase 4: a rare, horrible moment while the player is actually asleep. */
    private void watchSleep(ServerPlayer p, PlayerMemory m, PlayerContext pc, long now) {
        // Only for the target, asleep, with home phase 4 or more and sleep events on.
        if (!pc.sleeping || m.home == null || m.homePhase < 4 || !DexterConfig.SLEEP_EVENTS.get()) {
            return;
        }
        long night = dayIndex();
        int timer = p.m_36318_();
        // Within a sleep-timer window of 26 to 79, once per night index, with a 4% roll each
        // second.
        if (timer > 25 && timer < 80 && m.lastSleepEventNight != night && random.m_188501_() < 0.04f) {
            m.lastSleepEventNight = night;
            p.m_6145_(true, true); // kicked awake
            // A 120-tick effect with its particles and icon hidden.
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 120, 0, false, false));
            HomeLayout layout = layout(m);
            Vec3 at = layout != null && !layout.perimeter.isEmpty()
                    ? Vec3.m_82512_(layout.perimeter.get(random.m_188503_(layout.perimeter.size())))
                    : p.m_20182_().m_82520_(4, 0, 2);
            SoundDirector.world(level(), at, DexterSounds.DRAG, 0.8f, 0.85f);
            // The breath follows 30 ticks later from the same spot.
            schedule(30, () -> SoundDirector.world(level(), at,
                    DexterSounds.BREATH, 0.7f, 0.8f));
            DexterNetwork.fx(p, FxPacket.Type.SOUND_VACUUM, 160, 0.6f);
        }
    }

    private void onMorning(ServerLevel level, long now, List<ServerPlayer> players) {
        long day = dayIndex();
        for (ServerPlayer p : players) {
            PlayerMemory m = data.memory(p);
            // Counts each day once per player even if onMorning ran twice with the same index.
            if (m.lastNightIndex != day) {
                m.lastNightIndex = day;
                if (m.state != DexterState.DORMANT) {
                    m.nightsSurvived++;
                    // Non-dormant players survive a night; from TESTING on they also grow bolder.
                    if (m.state.atLeast(DexterState.TESTING)) {
                        m.addBoldness(2.5f);
                    }
                }
            }
            // Routine weights fade by 12% each morning so old habits matter less.
            m.routine.decay(0.88f);
            HomeTracker.onMorning(this, p, m, day, now);
            PetStory.onMorning(this, p, m);

            // Led him home yesterday: he hasn't forgotten the way.
            if (m.ledHome && m.home != null && m.followStart != null) {
                BlockPos from = m.followStart;
                // followStart is cleared so the trail appears once, while ledHome stays set.
                m.followStart = null;
                // Pawprints run from 60% of the way between the follow start and home up to home,
                // 60 ticks after dawn.
                schedule(60, () -> WorldEffects.pawTrail(level,
                        Vec3.m_82512_(from).m_165921_(Vec3.m_82512_(m.home), 0.6),
                        Vec3.m_82512_(m.home),
                        false, 18)); // pawprints over the last stretch to home
            }
        }
        data.lastDayIndex = day;
        data.m_77762_();
    }

    // ------------------------------------------------------------------
    // Layout cache
    // ------------------------------------------------------------------

    /** The home layout, rescanning only when the home moved or has gone stale. */
    @Nullable
    public HomeLayout layout(PlayerMemory m) {
        BlockPos home = m.home;
        if (home == null) {
            return null;
        }
        // Anchor on the bed when it lies close to home.
        BlockPos anchor = m.routine.bedPos != null && m.routine.bedPos.m_123331_(home) < 400 ? m.routine.bedPos : home;
        HomeLayout cached = layouts.get(m.id);
        long now = now();
        // A scan is reused unless missing, anchored elsewhere, or older than 2400 ticks.
        if (cached == null || !cached.anchor.equals(anchor) || now - cached.scannedAt > 2400) {
            if (!level().m_46749_(anchor)) {
                // May return null when no scan exists yet and the anchor's chunk is not loaded.
                return cached; // chunk unloaded: keep the old scan rather than reading air
            }
            cached = HomeLayout.scan(level(), anchor);
            layouts.put(m.id, cached);
        }
        return cached;
    }

    public void invalidateLayout(PlayerMemory m) {
        // The next layout call scans again.
        layouts.remove(m.id);
    }

    // ------------------------------------------------------------------
    // Scheduling
    // ------------------------------------------------------------------

    public void schedule(long delay, Runnable action) {
        // A delay of 0 runs at the next runScheduled, which is the following tick when called
        // after this tick's pass.
        scheduled.add(new Scheduled(now() + delay, action));
    }

    private void runScheduled(long now) {
        if (scheduled.isEmpty()) {
            return;
        }
        // Due actions are moved out before any runs, so actions may schedule more; those wait
        // until a later tick.
        List<Scheduled> due = new ArrayList<>();
        Iterator<Scheduled> it = scheduled.iterator();
        while (it.hasNext()) {
            Scheduled s = it.next();
            if (s.at <= now) {
                due.add(s);
                it.remove();
            }
        }
        for (Scheduled s : due) {
            try {
                // A failing action is logged and the rest still run, in the order they were added.
                s.action.run();
            } catch (RuntimeException ex) {
                DexterMod.LOGGER.error("Dexter scheduled action failed", ex);
            }
        }
    }

    // ------------------------------------------------------------------
    // Admin / debug
    // ------------------------------------------------------------------

    public void reset(@Nullable ServerPlayer p) {
        cancelEvent();
        dismiss();
        // With a player, only that player's pet is removed; with null, every stored player's.
        for (PlayerMemory m : data.all()) {
            if (p != null && !m.id.equals(p.m_20148_())) {
                continue;
            }
            var dog = PetStory.pet(level(), m);
            if (dog != null) {
                dog.m_146870_();
            }
        }
        PetBrain.clearAll();
        DogMemes.reset();
        StoryBeats.reset();
        // World data is reset for one player, or for all when null.
        data.reset(p == null ? null : p.m_20148_());
        // Layouts, contexts (which hold the forgotten memory), scheduled actions and the hit counts
        // they would have counted down are cleared for all players, even when resetting one.
        layouts.clear();
        contexts.clear();
        scheduled.clear();
        recentHits.clear();
        // The next second may start an event right away.
        pacing.forceReady(now());
        if (p != null) {
            // Only the given player's client effects are cleared.
            DexterNetwork.fx(p, FxPacket.Type.CLEAR, 0, 0f);
        }
    }

    /** Jump a player straight to a home phase. */
    public void setPhase(ServerPlayer p, int phase) {
        PlayerMemory m = data.memory(p);
        if (m.home == null) {
            // Home falls back to the bed, then the candidate, then the current position.
            BlockPos home = m.routine.bedPos != null ? m.routine.bedPos
                    : m.homeCandidate != null ? m.homeCandidate : p.m_20183_();
            m.homeCandidate = home;
            m.home = home;
            m.homeDiscoveredDay = dayIndex();
        }
        m.homePhase = phase;
        // State follows the phase, and interest and boldness are raised to fit: phase 3 lifts
        // boldness to at least 36.
        m.state = HomeTracker.stateForPhase(phase);
        m.interest = Math.max(m.interest, 60f);
        m.boldness = Math.max(m.boldness, 12f * phase);
        invalidateLayout(m);
        data.m_77762_();
    }

    /** Declare the area right here as home. */
    public void setHomeHere(ServerPlayer p) {
        PlayerMemory m = data.memory(p);
        m.homeCandidate = p.m_20183_();
        m.home = p.m_20183_();
        m.homeDiscoveredDay = dayIndex();
        // Phase becomes at least 1; a later phase is kept.
        m.homePhase = Math.max(1, m.homePhase);
        // State is raised to HOME_DISCOVERED only if it is below it.
        if (!m.state.atLeast(DexterState.HOME_DISCOVERED)) {
            m.state = DexterState.HOME_DISCOVERED;
        }
        invalidateLayout(m);
        data.m_77762_();
    }

    public void clearHome(ServerPlayer p) {
        PlayerMemory m = data.memory(p);
        m.clearHome();
        m.homeCandidate = null;
        // Home-related states drop back to FOLLOWING; earlier states stay.
        if (m.state.atLeast(DexterState.TRACKING_HOME)) {
            m.state = DexterState.FOLLOWING;
        }
        invalidateLayout(m);
        data.m_77762_();
    }

    /** Spawn Dexter somewhere near the player now, clearing dormancy. */
    public boolean forceSpawn(ServerPlayer p) {
        PlayerMemory m = data.memory(p);
        if (m.state == DexterState.DORMANT) {
            m.state = DexterState.AWARE;
        }
        // Dormancy is cleared even if no spot is found.
        data.dormantUntil = 0;
        // True only if a visible spot 10 to 20 blocks ahead was found and manifest added the body;
        // a null from manifest leaves the Optional empty.
        return SpotFinder.find(level(),
                        new SpotFinder.Query(p.m_20182_()).dist(10.0, 20.0)
                                .observer(p).visible().view(0.0, 60.0).attempts(40), random)
                .map(pos -> manifest(p, pos, d -> new WatchBehavior(d).lifetime(1800).seenBudget(600)
                        .vanishOnLookAway(false).tooClose(4.0).eyeshine(level().m_46462_())))
                .isPresent();
    }

    /** Everything the debug tool shows, as chat lines. */
    public List<Component> debugLines(ServerPlayer p) {
        PlayerMemory m = data.memory(p);
        long now = now();
        List<Component> out = new ArrayList<>();
        DexterEntity d = dexter();
        out.add(Component.m_237113_("[Dexter] target=" + (target == null ? "-" : target.m_36316_().getName())
                        + "  state=" + m.state + (m.overlay != null && now < m.overlayUntil ? " (" + m.overlay + ")" : "")
                        + "  phase=" + m.homePhase)
                .m_130940_(ChatFormatting.RED));
        out.add(Component.m_237113_(" " + Story.describe(this, m))
                .m_130940_(ChatFormatting.GOLD));
        out.add(Component.m_237113_(String.format(
                " interest=%.1f boldness=%.1f fear=%.1f trust=%.1f aggression=%.1f awareness=%.1f",
                m.interest, m.boldness, m.fear, m.trust, m.aggression, m.awareness)));
        out.add(Component.m_237113_(" nights=" + m.nightsSurvived + " encounters=" + m.encounters
                + " sightings=" + m.sightings
                + " attacked=" + m.attackedDexter + " fed=" + m.fedDexter
                + " drivenOff=" + m.timesDrivenOff + " openedDoor=" + m.openedScratchDoor
                + " fakeAnimal=" + m.approachedFakeAnimal + " killedProtector=" + m.killedProtector));
        out.add(Component.m_237113_(" home: candidate=" + fmt(m.homeCandidate)
                + " evidence=" + String.format("%.0f", m.homeEvidence) + "/100"
                + " discovered=" + fmt(m.home) + (m.ledHome ? " (you led him there)" : "")));
        // Shows only an existing cached scan, without triggering a new one.
        HomeLayout layout = m.home != null ? layouts.get(m.id) : null;
        if (layout != null) {
            out.add(Component.m_237113_(" layout: " + layout.summary()));
        }
        out.add(Component.m_237113_(" event: " + (active == null ? "-" : active.debug())
                + "  " + pacing.summary(now)));
        // Cooldowns are shown in whole seconds, ticks divided by 20.
        out.add(Component.m_237113_(" cooldowns: chase " + (m.cooldownLeft("chase", now) / 20)
                + "s, gift " + (m.cooldownLeft("gift", now) / 20)
                + "s, door_scratch " + (m.cooldownLeft("door_scratch", now) / 20) + "s"
                + "  dormant " + Math.max(0, (data.dormantUntil - now) / 20) + "s"));
        out.add(Component.m_237113_(" dexter: " + (d == null ? "absent (last seen " + fmt(data.lastKnownPos) + ")"
                : String.format("at %s behaviour=%s pose=%s seen=%s hp=%.0f",
                fmt(d.m_20183_()), d.getBehavior() == null ? "-" : d.getBehavior().name(),
                d.getDexterPose(), d.observation().seen(), d.m_21223_()))));
        out.add(Component.m_237113_(" routine: sleeps=" + m.routine.sleepCount + " bed=" + fmt(m.routine.bedPos)
                + " usualExitHour=" + m.routine.usualExitHour()
                + " doors=" + m.routine.doorUses.size() + " windows=" + m.routine.windowChecks.size()
                + " miningExit=" + fmt(m.routine.lastMiningExit)
                + (layout != null && layout.exposedSide != null ? " exposedSide=" + layout.exposedSide.m_122433_() : "")));
        // Why the last event failed to start, if one did.
        if (!lastFailure.isEmpty()) {
            out.add(Component.m_237113_(" last failure: " + lastFailure)
                    .m_130940_(ChatFormatting.GRAY));
        }
        return out;
    }

    /** Compact status line for the action bar in debug mode. */
    private String debugBar(ServerPlayer p, PlayerMemory m, long now) {
        DexterEntity d = dexter();
        // Idle time is the seconds until pacing allows the next event, never negative; distance to
        // Dexter is cut to whole blocks.
        return String.format("DEXTER %s %s ph%d int%.0f bold%.0f | %s | %s",
                Story.clock(data.storyTicks), m.effectiveState(now), m.homePhase,
                m.interest, m.boldness,
                active == null ? "idle " + Math.max(0, (pacing.nextEventAt - now) / 20) + "s"
                        : active.debug(),
                d == null ? "absent" : (d.getBehavior() == null ? "?" : d.getBehavior().name())
                        + " " + (int) d.m_20270_(p) + "m");
    }

    private static String fmt(@Nullable BlockPos pos) {
        // Null prints as "-", otherwise x,y,z.
        return pos == null ? "-" : pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }
}
