package com.allanix.pet;

import com.allanix.DexterMod;
import com.allanix.ai.behavior.RetreatBehavior;
import com.allanix.ai.behavior.WatchBehavior;
import com.allanix.config.DexterConfig;
import com.allanix.entity.DexterEntity;
import com.allanix.entity.DexterPose;
import com.allanix.entity.MimicDog;
import com.allanix.horror.DexterState;
import com.allanix.horror.HomeTracker;
import com.allanix.horror.HorrorDirector;
import com.allanix.horror.PlayerContext;
import com.allanix.horror.RoutineTracker;
import com.allanix.horror.Story;
import com.allanix.horror.events.ActiveEvent;
import com.allanix.network.DexterNetwork;
import com.allanix.network.FxPacket;
import com.allanix.persistence.PlayerMemory;
import com.allanix.registry.ModEntities;
import com.allanix.registry.ModItems;
import com.allanix.sound.DexterSounds;
import com.allanix.sound.SoundDirector;
import com.allanix.voice.Mimic;
import com.allanix.world.SpotFinder;
import com.allanix.world.WorldEffects;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * The pet chapter. A dog finds the player and becomes their companion for a while, showing
 * wrongness in small tells (stares, growls at nothing, gifts, blood, the player's own voice, the bed).
 *
 * Once the story has progressed far enough the dog transforms - in front of the nearest player who
 * shares it, or offscreen - and the story moves on, usually with the player's home found.
 */
public final class PetStory {
    private PetStory() {}

    /** Wrongness tells, one bit each in {@code PlayerMemory.petTells}. */
    public static final int TELL_STARE = 1;
    public static final int TELL_GROWL = 2;
    public static final int TELL_GIFT = 4;
    public static final int TELL_BEDSIDE = 8;
    public static final int TELL_VOICE = 16;
    public static final int TELL_BLOOD = 32;
    public static final int TELL_BED = 64;

    public static boolean enabled(HorrorDirector d) {
        return Story.on(d) && DexterConfig.PET_INTRO.get();
    }

    /** The chapter may be in play. */
    public static boolean dogPhase(HorrorDirector d, PlayerMemory m) {
        return enabled(d) && (m.petStage == 0 || m.petStage == 1);
    }

    /** The living pet for this player, if it exists and is alive. */
    @Nullable
    public static Wolf pet(ServerLevel level, PlayerMemory m) {
        if (m.petId == null) {
            return null;
        }
        Entity e = level.m_8791_(m.petId);
        return e instanceof Wolf w && w.m_6084_() ? w : null;
    }

    public static void tick(HorrorDirector d, ServerPlayer p, PlayerMemory m, PlayerContext ctx, long now) {
        if (!enabled(d)) {
            return;
        }
        if (m.petStage == 0) {
            // If another player already has the dog, this player shares it.
            PlayerMemory shared = sharedDog(d, m);
            if (shared != null) {
                joinDog(d, p, m, shared);
            } else {
                trySpawn(d, p, m, ctx);
            }
        } else if (m.petStage == 1) {
            watch(d, p, m, ctx, now);
        }
        if (m.petStage == 1 || m.petStage == 2) {
            jealousy(d, p, m, ctx);
        }
    }

    /**
     * Returns the first other memory in iteration order whose dog is in play or already completed.
     * A completed one makes the joiner complete at once.
     */
    @Nullable private static PlayerMemory sharedDog(HorrorDirector d, PlayerMemory self) {
        for (PlayerMemory o : d.data().all()) {
            if (o != self && o.petId != null && (o.petStage == 1 || o.petStage == 2)) {
                return o;
            }
        }
        return null;
    }

    /** This player's dog story is the same one another player already has. */
    private static void joinDog(HorrorDirector d, ServerPlayer p, PlayerMemory m, PlayerMemory shared) {
        m.petId = shared.petId;
        m.petStage = 1;
        // The met time is this player's own play time, so the tell timers count from when they
        // joined, not from the first owner's meeting.
        m.petMetTicks = m.playTicks;
        m.petNightSeen = shared.petNightSeen;
        m.petTamed = shared.petTamed;
        m.petTells = shared.petTells;
        // The shared dog is already gone, so this player finishes the chapter on joining.
        if (shared.petStage == 2) {
            completeOne(d, p, m);
        }
        d.data().m_77762_();
    }

    /* ----------------------------- first contact ---------------------------- */

    private static void trySpawn(HorrorDirector d, ServerPlayer p, PlayerMemory m, PlayerContext ctx) {
        // Spawn attempts run only on multiples of 100 play ticks, starting at 500.
        if (m.playTicks < 500 || m.playTicks % 100 != 0) {
            return;
        }
        // The first check after 8400 is at 8500, since checks only run every 100 play ticks. Stage
        // 3 leaves both branches of tick, so the dog is never tried again.
        if (m.playTicks > 8400) {
            // Too late for the dog: it never comes.
            m.petStage = 3;
            return;
        }
        if (ctx.underground || p.m_20159_()) {
            return;
        }
        ServerLevel level = d.level();
        RandomSource rnd = d.random();
        // After 2400 play ticks the view range doubles from 75 to 150, and a looser search with no
        // visibility rule is allowed.
        boolean late = m.playTicks > 2400;
        Optional<Vec3> spot = SpotFinder.find(level, new SpotFinder.Query(p.m_20182_())
                .dist(13, 22).observer(p).visible().view(0, late ? 150 : 75).attempts(40), rnd);
        if (spot.isEmpty() && late) {
            // Later, any spot nearby will do.
            spot = SpotFinder.find(level, new SpotFinder.Query(p.m_20182_()).dist(10, 24).attempts(40), rnd);
        }
        if (spot.isEmpty()) {
            return;
        }
        Wolf wolf = spawnDog(level, p, spot.get());
        if (wolf == null) {
            return;
        }
        m.petId = wolf.m_20148_();
        m.petStage = 1;
        m.petMetTicks = m.playTicks;
        m.petLastPos = wolf.m_20183_();
        // It measures you from a distance before it comes closer.
        PetBrain.act(wolf, PetBrain.Kind.STARE, p, 180, null);
        d.schedule(30L, () -> wolf.m_5496_(SoundEvents.f_12625_, 0.9f, 1.05f));
        d.data().m_77762_();
        DexterMod.LOGGER.debug("[dexter] the dog found {}", p.m_36316_().getName());
    }

    @Nullable
    public static Wolf spawnDog(ServerLevel level, ServerPlayer p, Vec3 at) {
        Wolf wolf = ModEntities.MIMIC_DOG.get().m_20615_(level);
        if (wolf == null) {
            return null;
        }
        float yaw = SpotFinder.yawTo(at, p.m_20182_());
        wolf.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, yaw, 0);
        wolf.m_5616_(yaw);
        wolf.m_5618_(yaw);
        wolf.m_6593_(Component.m_237113_("Muffin"));
        wolf.m_20049_("dexter_pet");
        wolf.getPersistentData().m_128362_("dexter_chosen", p.m_20148_());
        wolf.m_21530_();
        wolf.m_21837_(true);
        if (!level.m_7967_(wolf)) {
            return null;
        }
        return wolf;
    }

    /* ----------------------------- the watching ----------------------------- */

    private static void watch(HorrorDirector d, ServerPlayer p, PlayerMemory m, PlayerContext ctx, long now) {
        ServerLevel level = d.level();
        Wolf wolf = pet(level, m);
        float progress = Story.progress(d, m);
        if (wolf != null) {
            m.petLastPos = wolf.m_20183_();
            double dist = wolf.m_20270_(p);

            // After enough time near the player, it tames itself.
            if (!wolf.m_21824_() && dist < 16 && ++m.petNearSeconds > 240) {
                tame(d, wolf, p, m);
            }

            // The dog was near the player at night.
            if (ctx.night && dist < 64) {
                m.petNightSeen = true;
            }

            // A long time away from the dog, then back close: the blood tell.
            if (dist > 40) {
                m.petAwaySeconds++;
            } else {
                // Coming back only to between 14 and 40 blocks still resets the away count without
                // the blood tell.
                if (m.petAwaySeconds > 60 && dist < 14) {
                    blood(d, p, m, wolf);
                }
                m.petAwaySeconds = 0;
            }

            tells(d, p, m, ctx, wolf, dist);
        } else if (ctx.night) {
            // Not-at-heel at night counts as well.
            m.petNightSeen = true;
        }

        // Far enough into the story: the dog turns.
        if (progress >= 0.29f) {
            transform(d, p, m);
        }
    }

    /** Wrongness tells, each shown once. */
    private static void tells(HorrorDirector d, ServerPlayer p, PlayerMemory m, PlayerContext ctx, Wolf wolf, double dist) {
        if (!wolf.m_21824_() || PetBrain.busy(wolf)) {
            return;
        }
        // Tells happen only for the dog's chosen player, within 20 blocks.
        if (dist > 20 || wolf.m_21827_() || PetBrain.chosen(wolf) != p) {
            return;
        }
        RandomSource r = d.random();
        long withYou = m.playTicks - m.petMetTicks;
        // The else-if chain shows at most one tell per call. Gift needs growl first, and voice
        // needs gift first.
        if ((m.petTells & TELL_STARE) == 0 && withYou > 3600 && !ctx.night && r.m_188503_(50) == 0) {
            m.petTells |= TELL_STARE;
            // The classic: it stares at the player for far too long.
            PetBrain.act(wolf, PetBrain.Kind.STARE, p, 240, null);
        } else if ((m.petTells & TELL_GROWL) == 0 && (ctx.night || ctx.hour >= 18) && r.m_188503_(35) == 0) {
            // The bit is set before a point is searched for, so this tell is used up even when no
            // point is found.
            m.petTells |= TELL_GROWL;
            Vec3 at = PetBrain.awayPoint(d.level(), p, 22, 34, r);
            if (at != null) {
                PetBrain.act(wolf, PetBrain.Kind.GROWL_AT, p, 180, at);
                d.schedule(80L, () -> SoundDirector.world(d.level(), at, DexterSounds.SNIFF, 0.8f, 0.9f));
            }
        } else if ((m.petTells & TELL_GIFT) == 0 && (m.petTells & TELL_GROWL) != 0 && ctx.night && r.m_188503_(45) == 0) {
            Vec3 at = PetBrain.awayPoint(d.level(), p, 16, 26, r);
            if (at != null) {
                // Unlike growl, the gift bit is set only once a point exists, so a failed search
                // lets the gift be tried again later.
                m.petTells |= TELL_GIFT;
                List<ItemStack> gift = r.m_188499_()
                        // One ordinary item, one pale fur.
                        ? List.of(new ItemStack(Items.f_42500_), new ItemStack(ModItems.PALE_FUR.get()))
                        : List.of(new ItemStack(Items.f_42648_), new ItemStack(ModItems.PALE_FUR.get()));
                PetBrain.act(wolf, PetBrain.Kind.FETCH, p, 800, at, gift);
            }
        } else if ((m.petTells & TELL_VOICE) == 0 && (m.petTells & TELL_GIFT) != 0 && ctx.night && r.m_188503_(60) == 0) {
            // It speaks in the player's own voice, pitched down; a hurt sound if no voice is available.
            m.petTells |= TELL_VOICE;
            PetBrain.act(wolf, PetBrain.Kind.TILT, p, 100, null);
            d.schedule(25L, () -> {
                if (!Mimic.play(d.level(), wolf.m_20182_().m_82520_(0, 0.5, 0), p.m_20148_(), 0.86f, 20f, true)) {
                    SoundDirector.world(d.level(), wolf.m_20182_(), DexterSounds.MIMIC_HURT, 0.35f, 0.85f);
                }
            });
        }
    }

    private static void blood(HorrorDirector d, ServerPlayer p, PlayerMemory m, Wolf wolf) {
        if ((m.petTells & TELL_BLOOD) != 0 || !wolf.m_21824_() || m.playTicks - m.petMetTicks < 4800
                || PetBrain.chosen(wolf) != p) {
            return;
        }
        m.petTells |= TELL_BLOOD;
        ServerLevel level = d.level();
        RandomSource r = d.random();
        // 576 is 24 squared. The bed is used only when it lies within 24 blocks of the dog;
        // otherwise prints surround the dog.
        BlockPos bed = m.routine.bedPos != null && m.routine.bedPos.m_123331_(wolf.m_20183_()) < 576
                ? m.routine.bedPos : wolf.m_20183_();
        for (int i = 0; i < 9; i++) {
            // Each of the 9 tries picks an offset from -2 to 2 on x and z.
            BlockPos at = bed.m_7918_(r.m_188503_(5) - 2, 0, r.m_188503_(5) - 2);
            // Tries one block up, then level, then one down, and stops at the first print placed.
            for (int dy = 1; dy >= -1; dy--) {
                if (WorldEffects.placePrint(level, at.m_6630_(dy), Direction.m_122407_(r.m_188503_(4)), true)) {
                    break;
                }
            }
        }
        m.petDeafUntil = d.now() + 3000; // the dog stays deaf to the player for a while
        PetBrain.act(wolf, PetBrain.Kind.STARE, p, 160, null);
    }

    /* --------------------------------- the bed --------------------------------- */

    /**
     * The first time the player tries to sleep with the tame dog nearby, the dog is already lying
     * on the bed and sleep is refused. Never for a dog chosen by someone else.
     *
     * @return the problem to return from canSleep, or null to let the normal checks decide
     */
    @Nullable
    public static Player.BedSleepingProblem onSleepAttempt(
            HorrorDirector d, ServerPlayer p, PlayerMemory m, BlockPos bed) {
        // Only while the dog is in play, and only once: the bed bit stops later refusals.
        if (m.petStage != 1 || (m.petTells & TELL_BED) != 0) {
            return null;
        }
        Wolf wolf = pet(d.level(), m);
        if (wolf == null || !wolf.m_21824_() || wolf.m_20270_(p) > 32 || PetBrain.chosen(wolf) != p) {
            return null;
        }
        m.petTells |= TELL_BED;
        // 0.5625 is 9/16, the top surface of a bed, so the dog lies on it rather than inside it.
        wolf.m_6021_(bed.m_123341_() + 0.5, bed.m_123342_() + 0.5625, bed.m_123343_() + 0.5);
        PetBrain.act(wolf, PetBrain.Kind.STARE, p, 500, null);
        wolf.m_5496_(SoundEvents.f_12619_, 1f, 0.8f);
        p.m_5661_(Component.m_237115_("dexter.message.dog_on_bed"), true);
        // A non-null problem makes canSleep refuse sleep this time.
        return Player.BedSleepingProblem.OTHER_PROBLEM;
    }

    /* --------------------------- the jealous wolf --------------------------- */

    private static void jealousy(HorrorDirector d, ServerPlayer p, PlayerMemory m, PlayerContext ctx) {
        // Checked every 200 play ticks at night. The night is marked only when a rival is actually
        // taken, so later checks that night keep looking until one is.
        if (!ctx.night || m.playTicks % 200 != 0 || m.lastJealousNight == d.dayIndex()) {
            return;
        }
        // At most once per night: another tame animal of the player's within 96 blocks is taken,
        // while the player sleeps or when it is not close to them.
        ServerLevel level = d.level();
        List<TamableAnimal> rivals = level.m_6443_(TamableAnimal.class,
                p.m_20191_().m_82400_(96),
                w -> w.m_6084_() && w.m_21824_() && !w.m_21525_()
                        && p.m_20148_().equals(w.m_21805_()) && !PetBrain.isPet(w) && !(w instanceof MimicDog));
        for (TamableAnimal rival : rivals) {
            // Only the first qualifying rival is taken, then the method returns.
            if (ctx.sleeping || rival.m_20270_(p) >= 20) {
                m.lastJealousNight = d.dayIndex();
                Wolf dog = pet(level, m);
                LivingEntity killer = dog != null ? dog : d.dexter();
                BlockPos at = rival.m_20183_();
                DogMemes.lay(level, rival, rival.m_20182_(), d.random());
                if (dog instanceof MimicDog md) {
                    md.setBloody(4800);
                }
                // Paw prints lead from the rival to the killer.
                Vec3 to = killer != null ? killer.m_20182_() : Vec3.m_82512_(at).m_82520_(10, 0, 0);
                WorldEffects.pawTrail(level, Vec3.m_82512_(at), to, true, 10);
                // ...and a door near the bed is left open.
                openDoorNear(level, m.routine.bedPos != null ? m.routine.bedPos : p.m_20183_());
                return;
            }
        }
    }

    private static void openDoorNear(ServerLevel level, BlockPos center) {
        // Scans a box 21 wide, 6 high and 21 deep around the center, and opens only the first
        // closed lower door half it finds.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-10, -2, -10), center.m_7918_(10, 3, 10))) {
            BlockState s = level.m_8055_(pos);
            if (s.m_60734_() instanceof DoorBlock door
                    && door.m_278711_().f_278463_()
                    && s.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER
                    && !s.m_61143_(DoorBlock.f_52727_)) {
                // The positions from this iteration are reused as the loop goes on, so an
                // immutable copy is passed.
                door.m_153165_(null, level, s, pos.m_7949_(), true);
                return;
            }
        }
    }

    /* --------------------------------- taming --------------------------------- */

    /**
     * Right-click on your untamed pet: feed it (anything edible) or hold out an empty hand.
     * @return true if consumed.
     */
    public static boolean onInteract(HorrorDirector d, ServerPlayer p, Wolf wolf, InteractionHand hand) {
        if (!PetBrain.isPet(wolf)) {
            return false;
        }
        PlayerMemory m = d.memory(p);
        // Only the player whose memory holds this dog's id can tame it. Once tame, the click is
        // left to normal handling.
        if (m.petId == null || !m.petId.equals(wolf.m_20148_()) || wolf.m_21824_()) {
            return false;
        }
        ItemStack stack = p.m_21120_(hand);
        boolean food = stack.m_41614_() || stack.m_150930_(Items.f_42500_);
        boolean empty = stack.m_41619_();
        if (!food && !empty) {
            return false;
        }
        // Empty hand: the dog accepts one time out of two.
        if (food || d.random().m_188501_() < 0.5f) {
            // Creative players keep their food.
            if (food && !p.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            tame(d, wolf, p, m);
        } else {
            d.level().m_7605_(wolf, (byte) 6); // smoke
            wolf.m_5496_(SoundEvents.f_12625_, 0.8f, 1.1f);
            PetBrain.act(wolf, PetBrain.Kind.TILT, p, 30, null); // tilts its head at you
        }
        // Both outcomes consume the click, so no other interaction runs.
        return true;
    }

    /**
     * Callers include both self-taming in watch and interaction. The brain is cleared so an action
     * in progress does not outlast taming.
     */
    public static void tame(HorrorDirector d, Wolf wolf, ServerPlayer p, PlayerMemory m) {
        wolf.m_21828_(p);
        wolf.m_21573_().m_26573_();
        wolf.m_6710_(null);
        wolf.m_21839_(false);
        wolf.m_21837_(false);
        wolf.m_30397_(DyeColor.RED);
        wolf.m_21153_(wolf.m_21233_());
        d.level().m_7605_(wolf, (byte) 7); // hearts
        wolf.m_5496_(SoundEvents.f_12622_, 1f, 1f);
        PetBrain.clear(wolf);
        m.petTamed = true;
        // Marks the saved data dirty so the new state is written.
        d.data().m_77762_();
        DexterNetwork.fx(p, FxPacket.Type.TOAST, 0, 0);
    }

    /* ----------------------------- dog by the bed ----------------------------- */

    public static void onSlept(HorrorDirector d, ServerPlayer p, PlayerMemory m, BlockPos bed) {
        if (m.petStage != 1) {
            return;
        }
        Wolf wolf = pet(d.level(), m);
        if (wolf == null || wolf.m_20270_(p) > 48) {
            return;
        }
        // The dog stays with its chosen player when they are around.
        ServerPlayer chosen = PetBrain.chosen(wolf);
        // A chosen player who is elsewhere but within 64 blocks of the dog in the same dimension
        // keeps it, so another sleeper gets nothing.
        if (chosen != null && chosen != p && !chosen.m_5833_()
                && chosen.m_9236_() == wolf.m_9236_() && chosen.m_20270_(wolf) < 64) {
            return;
        }
        // The bedside bit is set before bedFace, whichever branch shows.
        m.petTells |= TELL_BEDSIDE;
        if (DogMemes.bedFace(d, p, m, bed, wolf)) {
            return;
        }
        // Otherwise it waits beside the bed, frozen.
        Vec3 side = SpotFinder.find(d.level(),
                new SpotFinder.Query(Vec3.m_82512_(bed)).dist(1.5, 3).attempts(20), d.random()).orElse(null);
        if (side != null) {
            wolf.m_6021_(side.f_82479_, side.f_82480_, side.f_82481_);
        }
        PetBrain.act(wolf, PetBrain.Kind.FREEZE, p, 1200, null);
    }

    /** Morning after the dog was seen at night: if the story is far enough along, it transforms. */
    public static void onMorning(HorrorDirector d, ServerPlayer p, PlayerMemory m) {
        // The morning threshold of 0.19 is lower than the 0.29 used in watch, but it needs the dog
        // to have been seen at night.
        if (!enabled(d) || m.petStage != 1 || !m.petNightSeen || Story.progress(d, m) < 0.19f) {
            return;
        }
        d.schedule(60L, () -> {
            // After the 60-tick delay the player may have died or left, so both are rechecked.
            if (p.m_6084_() && !p.m_213877_()) {
                transform(d, p, m);
            }
        });
    }

    /* ---------------------------- the transformation ---------------------------- */

    /**
     * The dog transforms. The nearest player sharing the dog sees it happen if they are close
     * enough and the event can start; otherwise it happens offscreen. Does nothing unless the
     * dog is still in play or while the transform event is already running.
     */
    public static void transform(HorrorDirector d, ServerPlayer p, PlayerMemory m) {
        if (m.petStage != 1) {
            return;
        }
        ActiveEvent running = d.activeEvent();
        if (running != null && running.id.equals("transform")) {
            return; // already running
        }
        Wolf wolf = pet(d.level(), m);
        // Whoever sharing the dog is nearest to it.
        ServerPlayer victim = p;
        if (wolf != null) {
            for (ServerPlayer other : d.level().m_6907_()) {
                PlayerMemory om = d.memory(other);
                if (!other.m_5833_() && om.petStage == 1
                        && wolf.m_20148_().equals(om.petId)
                        && other.m_20280_(wolf) < victim.m_20280_(wolf)) {
                    victim = other;
                }
            }
        }
        // In the same world as the dog and close to it: the transform event.
        if (wolf != null && victim.m_9236_() == wolf.m_9236_() && wolf.m_20270_(victim) < 40
                && d.forceEvent("transform", victim)) {
            return;
        }
        offscreen(d, victim, d.memory(victim), wolf);
    }

    /**
     * The dog disappears unseen, leaving paw prints and pale fur where it was last, and the
     * chapter completes for everyone who shared it.
     */
    private static void offscreen(HorrorDirector d, ServerPlayer p, PlayerMemory m, @Nullable Wolf wolf) {
        ServerLevel level = d.level();
        // With no live dog, the last recorded position is used. With neither, no marks are left,
        // but the chapter still completes.
        Vec3 at = wolf != null ? wolf.m_20182_() : (m.petLastPos != null ? Vec3.m_82539_(m.petLastPos) : null);
        if (wolf != null) {
            PetBrain.clear(wolf);
            wolf.m_146870_();
        }
        // Marks are placed only where the chunk is loaded.
        if (at != null && level.m_46749_(BlockPos.m_274446_(at))) {
            // Tracks lead away from the player.
            Vec3 dir = at.m_82546_(p.m_20182_()).m_82542_(1, 0, 1);
            // The direction is flattened to the horizontal. When the player stands almost on the
            // spot, its length is under 1, so +x is used.
            Vec3 awayDir = dir.m_82556_() < 1 ? new Vec3(1, 0, 0) : dir.m_82541_();
            WorldEffects.pawTrail(level, at, at.m_82549_(awayDir.m_82490_(16)), true, 12);
            WorldEffects.placeGift(level, at, List.of(new ItemStack(ModItems.PALE_FUR.get(), 2)));
        }
        complete(d, p, m);
    }

    /* ------------------------------ death & rise ------------------------------ */

    /** The dog died. Near its player it rises again; otherwise the chapter just completes. */
    public static void onPetDied(HorrorDirector d, Wolf wolf, DamageSource source) {
        for (PlayerMemory m : d.data().all()) {
            if (m.petStage == 1 && m.petId != null && m.petId.equals(wolf.m_20148_())) {
                // Only a kill credited to a player counts, which later raises boldness to 40
                // instead of 25.
                if (source.m_7639_() instanceof Player) {
                    m.petHurtByPlayer = true;
                }
                PetBrain.clear(wolf);
                Vec3 at = wolf.m_20182_();
                ServerPlayer p = d.level().m_7654_().m_6846_().m_11259_(m.id);
                // Offline players, other dimensions, or more than 48 blocks away (compared
                // squared) complete at once, with a null player when offline.
                if (p == null || p.m_9236_() != wolf.m_9236_() || p.m_20238_(at) > 48 * 48) {
                    complete(d, p, m);
                    return;
                }
                // Only the first matching memory is handled; complete carries the ending to the
                // other sharers.
                d.schedule(120L, () -> rise(d, p, m, at)); // the body lies there for a few seconds
                return;
            }
        }
    }

    private static void rise(HorrorDirector d, ServerPlayer p, PlayerMemory m, Vec3 at) {
        // Something else may have finished the chapter during the 120-tick wait.
        if (m.petStage != 1) {
            return;
        }
        ServerLevel level = d.level();
        SoundDirector.world(level, at, DexterSounds.BONES, 1f, 0.75f);
        level.m_8767_(ParticleTypes.f_123762_, at.f_82479_, at.f_82480_ + 0.4, at.f_82481_, 20, 0.4, 0.3, 0.4, 0.01);
        DexterEntity body = d.manifest(p, at, b -> new WatchBehavior(b)
                .poses(DexterPose.TRANSFORM_RISE, DexterPose.TRANSFORM_RISE)
                .lifetime(120).seenBudget(120).vanishOnLookAway(false).tooClose(2.5).eyeshine(true));
        SoundDirector.world(level, at, DexterSounds.STINGER, 1f, 1f);
        DexterNetwork.fx(p, FxPacket.Type.ANALOG, 60, 0.7f);
        if (body != null) {
            // 125 ticks lets the 120-tick watch run out before the body is sent to retreat.
            d.schedule(125L, () -> {
                if (body.m_6084_()) {
                    body.setBehavior(new RetreatBehavior(body, p.m_20182_()));
                }
            });
        }
        m.addAggression(25);
        complete(d, p, m);
    }

    /* -------------------------------- completion -------------------------------- */

    /**
     * Ends the chapter for this player and for every other player still sharing the same dog.
     */
    public static void complete(HorrorDirector d, @Nullable ServerPlayer p, PlayerMemory m) {
        // Taken before completeOne, so the sharers are matched against this dog id.
        UUID dog = m.petId;
        completeOne(d, p, m);
        for (PlayerMemory o : d.data().all()) {
            if (o != m && o.petStage == 1 && dog != null && dog.equals(o.petId)) {
                // Offline sharers get a null player, which skips the respawn-point fallback for
                // them.
                completeOne(d, d.level().m_7654_().m_6846_().m_11259_(o.id), o);
            }
        }
    }

    private static void completeOne(HorrorDirector d, @Nullable ServerPlayer p, PlayerMemory m) {
        // Already completed: this keeps the ending from running twice when complete and joinDog
        // overlap.
        if (m.petStage == 2) {
            return;
        }
        m.petStage = 2;
        m.transformedTicks = m.playTicks;
        // The home comes from the bed, the routine candidate, the overworld respawn point or the last shelter.
        if (m.home == null && DexterConfig.HOME_TRACKING.get()) {
            BlockPos home = m.routine.bedPos;
            if (home == null) {
                RoutineTracker.recomputeCandidate(d.level(), m);
                home = m.homeCandidate;
            }
            if (home == null && p != null && p.m_8961_() != null
                    && p.m_8963_() == Level.f_46428_) {
                home = p.m_8961_();
            }
            if (home == null) {
                home = m.lastShelter;
            }
            if (home != null) {
                m.homeCandidate = home;
                m.ledHome = true;
                m.home = home;
                m.homeDiscoveredDay = d.dayIndex();
                // A found home starts at phase 1 at least, so an earlier higher phase is kept.
                m.homePhase = Math.max(1, m.homePhase);
                d.invalidateLayout(m);
            }
        }
        m.state = m.home != null ? HomeTracker.stateForPhase(m.homePhase) : DexterState.TESTING;
        // Interest, boldness and trust are only ever raised here, never lowered.
        m.interest = Math.max(m.interest, 55f);
        m.boldness = Math.max(m.boldness, m.petHurtByPlayer ? 40f : 25f);
        // A tamed dog leaves some trust behind.
        m.trust = m.petTamed ? Math.max(m.trust, 20f) : m.trust;
        long now = d.now();
        // Pushes the quiet period to at least 1400 ticks from now without shortening a longer one.
        d.pacing().quietUntil = Math.max(d.pacing().quietUntil, now + 1400);
        d.data().m_77762_();
        DexterMod.LOGGER.debug("[dexter] the dog of {} is gone. Home: {}", m.name, m.home);
    }
}
