package com.allanix.entity;

import com.allanix.horror.Prodigal;
import com.allanix.pet.PetBrain;
import com.allanix.sound.DexterSounds;
import com.allanix.util.Visibility;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.Vec3;

/**
 * A tamed Wolf that mimics: it copies its owner's moves, voices nearby mobs,
 * fetches, greets and idles like a dog, and with rising wrongness stands
 * upright, stares and flashes the faces shown by {@link #face}.
 */
public class MimicDog extends Wolf {
    public static final byte CALM   = 0;
    public static final byte SNIFF  = 1;
    public static final byte HAPPY  = 2;
    public static final byte STARE  = 3;
    public static final byte LIE    = 4;
    public static final byte PET    = 5;
    public static final byte BELLY  = 6;
    public static final byte GROWL  = 7;
    public static final byte SULK   = 8;

    public static final String ATE_CAT = "dexter_ate_cat";

    public static final byte FACE_NONE = 0;
    public static final byte FACE_PUPPY = 1;
    public static final byte FACE_SCREAM = 2;
    /** Toothy grin face. */
    public static final byte FACE_GRIN = 3;

    public static final String COPY = "dexter_copy";

    private static final EntityDataAccessor<Byte> MOOD =
            SynchedEntityData.m_135353_(MimicDog.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> WRONGNESS =
            SynchedEntityData.m_135353_(MimicDog.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<ItemStack> CARRIED =
            SynchedEntityData.m_135353_(MimicDog.class, EntityDataSerializers.f_135033_);
    /** Server-set: eyes stay widened (fixed stare) until this game time. */
    private static final EntityDataAccessor<Integer> EYES_UNTIL =
            SynchedEntityData.m_135353_(MimicDog.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Byte> FACE =
            SynchedEntityData.m_135353_(MimicDog.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Integer> FACE_UNTIL =
            SynchedEntityData.m_135353_(MimicDog.class, EntityDataSerializers.f_135028_);
    /** Stands on hind legs until this game time. */
    private static final EntityDataAccessor<Integer> UPRIGHT_UNTIL =
            SynchedEntityData.m_135353_(MimicDog.class, EntityDataSerializers.f_135028_);
    /** Fur shows bloody until this game time. */
    private static final EntityDataAccessor<Integer> BLOODY_UNTIL =
            SynchedEntityData.m_135353_(MimicDog.class, EntityDataSerializers.f_135028_);

    private int moodTicks;
    private boolean zoomies;
    private boolean standRequest;
    /**
     * An unrequested stand cannot happen before game time 3600. A requested stand ignores this.
     */
    private long nextStand = 3600L;
    /** Pets in a quick row; three or more roll him onto his belly. */
    private int petCount;
    /**
     * Starting far in the past means the first pet passes the 8-tick debounce and always starts a
     * new row.
     */
    private long lastPet = -1000L;
    /** Ticks until a delayed stare after a pet (none pending when not positive). */
    private int wrongPetIn = -1;

    public MimicDog(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(MOOD, CALM);
        f_19804_.m_135372_(WRONGNESS, (byte) 0);
        f_19804_.m_135372_(CARRIED, ItemStack.f_41583_);
        f_19804_.m_135372_(EYES_UNTIL, 0);
        f_19804_.m_135372_(FACE, FACE_NONE);
        f_19804_.m_135372_(FACE_UNTIL, 0);
        f_19804_.m_135372_(UPRIGHT_UNTIL, 0);
        f_19804_.m_135372_(BLOODY_UNTIL, 0);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        f_21345_.m_25352_(0, new PetBrain.ActionGoal(this));
        // Fetch and greet share priority 5.
        f_21345_.m_25352_(3, new CopyOwnerGoal(this));   // before stock follow
        f_21345_.m_25352_(4, new StandUpGoal(this));
        f_21345_.m_25352_(5, new FetchThrownGoal(this));
        f_21345_.m_25352_(5, new GreetOwnerGoal(this));
        f_21345_.m_25352_(8, new IdleLifeGoal(this));
    }

    // --- render accessors ---

    public byte mood() { return f_19804_.m_135370_(MOOD); }

    /**
     * The mood resets to CALM when ticks count down to zero. With zero or fewer ticks it never
     * resets on its own and stays until another mood replaces it.
     */
    public void setMood(byte mood, int ticks) {
        f_19804_.m_135381_(MOOD, mood);
        moodTicks = ticks;
    }

    public int wrongness() { return f_19804_.m_135370_(WRONGNESS); }

    /** Widen the eyes now, and keep them wide for the given ticks (rides through auto-syncs). */
    public void showEyes(int ticks) { f_19804_.m_135381_(EYES_UNTIL, (int) m_9236_().m_46467_() + ticks); }

    /** @return whether the eyes are fixed wide right now. */
    public boolean bigEyes() { return m_9236_().m_46467_() < f_19804_.m_135370_(EYES_UNTIL); }

    private int now() { return (int) m_9236_().m_46467_(); }

    /** Flash a visible face (synced to all tracking clients). */
    public void setFace(byte face, int ticks) {
        f_19804_.m_135381_(FACE, face);
        f_19804_.m_135381_(FACE_UNTIL, now() + ticks);
    }

    /** The jump scare: shows the scream face and, if volume is positive, plays the jaw sound. */
    public void scream(int ticks, float volume) {
        setFace(FACE_SCREAM, ticks);
        if (volume > 0f) {
            // The pitch is randomized between 0.92 and 1.04.
            this.m_5496_(DexterSounds.JAW.get(),
                    volume, 0.92f + this.f_19796_.m_188501_() * 0.12f);
        }
    }

    /** Shows the grin face and plays the giggle. */
    public void grin(int ticks) {
        setFace(FACE_GRIN, ticks);
        this.m_5496_(DexterSounds.GIGGLE.get(), 0.8f, 0.95f + this.f_19796_.m_188501_() * 0.10f);
    }

    /** Plays the sting sound to this player only. */
    public static void sting(Player p, float volume) {
        // Only server players hear it. Other players get nothing.
        if (p instanceof ServerPlayer sp)
            sp.m_6330_(DexterSounds.STING.get(),
                    SoundSource.HOSTILE, volume, 1f);
    }

    /** @return the face currently being shown (FACE_NONE when it has expired). */
    public byte face() {
        // After FACE_UNTIL passes, or after setFace(FACE_NONE, 0), this reports FACE_NONE.
        return now() < f_19804_.m_135370_(FACE_UNTIL) ? f_19804_.m_135370_(FACE) : FACE_NONE;
    }

    public void setUpright(int ticks) { f_19804_.m_135381_(UPRIGHT_UNTIL, now() + ticks); }
    public boolean upright() { return now() < f_19804_.m_135370_(UPRIGHT_UNTIL); }

    /** Fur shows bloody for a while. */
    public void setBloody(int ticks) { f_19804_.m_135381_(BLOODY_UNTIL, now() + ticks); }
    public boolean bloody() { return now() < f_19804_.m_135370_(BLOODY_UNTIL); }

    /** A pet: a copy vanishes; otherwise the dog reacts by action, petter and wrongness. */
    public void pet(Player p) {
        if (m_9236_().f_46443_) return;
        ServerLevel sl = (ServerLevel) m_9236_();
        // A copy vanishes on any pet, before the debounce or any mood is considered.
        if (m_19880_().contains(COPY)) {
            sl.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + 0.4, m_20189_(), 12, 0.25, 0.25, 0.25, 0.01);
            PetBrain.clear(this);
            this.m_146870_();
            return;
        }
        long now = sl.m_46467_();
        if (now - lastPet < 8) return;                      // debounce repeated interacts
        // Pets less than 50 ticks apart count as one row. For example, pets at ticks 100, 130 and
        // 170 give counts 1, 2 and 3, and the third one rolls him over.
        petCount = now - lastPet < 50 ? petCount + 1 : 1;   // pets within 2.5s count as a row
        lastPet = now;
        // Stop moving and look at the petter.
        m_21573_().m_26573_();
        m_21563_().m_24960_(p, 30f, 30f);
        // While sulking, the first pets of a row only get a whine; the fourth
        // ends the sulk. Any other action than a stare or tilt ignores the pet.
        PetBrain.Action cur = PetBrain.action(this);
        if (cur != null && cur.kind() == PetBrain.Kind.SULK) {
            if (petCount < 4) {
                this.m_5496_(SoundEvents.f_12625_, 0.6f, 0.9f);
                return;
            }
            PetBrain.clear(this);   // enough pets in a row end the sulk
        } else if (cur == null || cur.kind() == PetBrain.Kind.STARE
                || cur.kind() == PetBrain.Kind.TILT) {
            // no action, or only staring/tilting — take the pet
        } else {
            return;                                 // busy with another action: don't interrupt
        }
        // A stranger's pet with the owner close by: growl and look to the owner instead.
        LivingEntity owner = m_269323_();
        boolean mine = p.m_20148_().equals(m_21805_());
        // A stranger petting within 16 blocks of the owner on the same level always triggers this
        // at wrongness 2 or more, and 1 time in 3 otherwise.
        if (!mine && owner != null && owner.m_9236_() == m_9236_() && m_20270_(owner) < 16
                && (wrongness() >= 2 || f_19796_.m_188503_(3) == 0)) {
            setMood(GROWL, 40);
            m_21563_().m_24960_(owner, 30f, 30f);
            this.m_5496_(SoundEvents.f_12619_, 0.8f, 0.8f);
            if (wrongness() >= 2) scream(7, 0.5f);
            return;
        }
        // The belly roll needs the third pet of a row, with him on the ground and out of water.
        boolean belly = petCount >= 3 && m_20096_() && !m_20069_();
        setMood(belly ? BELLY : PET, belly ? 70 : 36);
        if (belly) m_21837_(false);      // roll over — the sit posture would fight the pose
        sl.m_7605_(this, (byte) 7);    // hearts
        this.m_5496_(SoundEvents.f_12622_, 0.9f, 1.1f + f_19796_.m_188501_() * 0.15f);
        // This happens 1 time in 3, only after a cat was eaten.
        if (m_19880_().contains(ATE_CAT) && f_19796_.m_188503_(3) == 0)
            this.m_5496_(SoundEvents.f_11792_, 1.2f, 0.85f);   // smug post-cat purr

        if (wrongness() >= 2 && f_19796_.m_188503_(5) == 0) {
            wrongPetIn = 16;     // a delayed stare in 16 ticks
        }
    }

    /** Requests the stand-up bit at the next check. */
    public void standUp() { standRequest = true; }

    public ItemStack carried() { return f_19804_.m_135370_(CARRIED); }
    public void setCarried(ItemStack stack) { f_19804_.m_135381_(CARRIED, stack); }
    public void zoomies() { this.zoomies = true; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (moodTicks > 0 && --moodTicks == 0) f_19804_.m_135381_(MOOD, CALM);
        // Pet poses hold him in place, not just the display.
        byte m = mood();
        if (m == PET || m == BELLY) m_21573_().m_26573_();
        if (wrongPetIn > 0 && --wrongPetIn == 0) {
            // the delayed stare after a pet
            setMood(STARE, 30);
            showEyes(26);
        }

        if (f_19797_ % 40 == 0) {
            long t = m_9236_().m_46468_() % 24000L;
            // Day-time ticks are taken modulo 24000 and split into four bands. For example, 25000
            // becomes 1000, which is band 0, and 12000 is band 1.
            int band = t < 11000 ? 0 : t < 13000 ? 1 : t < 21500 ? 2 : 3;
            f_19804_.m_135381_(WRONGNESS, (byte) Prodigal.wrongness(this, band));

            LivingEntity owner = m_269323_();
            // Watchdog: at night, near the owner and not sitting, he growls at a nearby monster
            if (owner != null && m_9236_().m_46462_() && m_20270_(owner) < 16 && !m_21827_()) {
                List<Monster> near = m_9236_().m_6443_(Monster.class,
                        m_20191_().m_82400_(12), LivingEntity::m_6084_);
                if (!near.isEmpty()) {
                    // He looks at the first monster in the list, not necessarily the nearest.
                    m_21563_().m_24960_(near.get(0), 30f, 30f);
                    this.m_5496_(SoundEvents.f_12619_, 0.8f, 0.9f);
                }
            }
        }
        // whine when the owner nearby was just hurt
        LivingEntity owner = m_269323_();
        if (owner != null && owner.f_20916_ == 9 && m_20270_(owner) < 16) {
            this.m_5496_(SoundEvents.f_12625_, 1f, 1.1f);
        }
    }

    // --- combat ---

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Hitting a copy makes it vanish instead of taking damage.
        if (this.m_19880_().contains(COPY) && !m_9236_().f_46443_) {
            ((ServerLevel) m_9236_()).m_8767_(
                    ParticleTypes.f_123762_, m_20185_(), m_20186_() + 0.4, m_20189_(), 12, 0.25, 0.25, 0.25, 0.01);
            this.m_146870_();
            return false;
        }
        boolean hit = super.m_6469_(source, amount);
        // The reaction needs a landed hit, him still alive and the owner as the attacker.
        if (hit && !m_9236_().f_46443_ && m_6084_() && source.m_7639_() instanceof Player p
                && p.m_20148_().equals(m_21805_())) {
            // Hurt by the owner: deeper in wrongness he sometimes screams and
            // growls; otherwise he shows a hurt puppy face.
            if (wrongness() >= 2 && f_19796_.m_188503_(3) == 0) {
                scream(9, 0.7f);
                this.m_5496_(DexterSounds.GROWL.get(), 0.7f, 0.6f);
            } else {
                setFace(FACE_PUPPY, 70);
            }
        }
        return hit;
    }

    @Override
    protected SoundEvent m_7515_() {
        // With a chance growing with wrongness, he voices a nearby mob instead
        // of his own ambient sound.
        if (!m_9236_().f_46443_ && f_19796_.m_188501_() < wrongness() * 0.09f) {
            SoundEvent mimic = mimicSound();
            if (mimic != null) return mimic;
        }
        return super.m_7515_();
    }

    /** The nearest living mob's idle voice, as a stock SoundEvent — or null. */
    private @Nullable SoundEvent mimicSound() {
        List<LivingEntity> near = m_9236_().m_6443_(LivingEntity.class,
                m_20191_().m_82400_(16),
                e -> e != this && e.m_6084_() && !(e instanceof Wolf));
        // Nearest first by squared distance, so the first matching kind wins and unmatched kinds
        // are passed over.
        near.sort(Comparator.comparingDouble(this::m_20280_));
        // The tell: if he once ate a cat, a cat's voice surfaces now and then.
        if (m_19880_().contains(ATE_CAT) && f_19796_.m_188503_(4) == 0) return SoundEvents.f_11785_;
        for (LivingEntity e : near) {
            if (e instanceof Sheep) return SoundEvents.f_12341_;
            if (e instanceof Cow) return SoundEvents.f_11830_;
            if (e instanceof Pig) return SoundEvents.f_12233_;
            if (e instanceof Chicken) return SoundEvents.f_11750_;
            if (e instanceof Villager) return SoundEvents.f_12503_;
            // Players, the owner included, are voiced only at wrongness 2 or more.
            if (e instanceof Player && wrongness() >= 2) return SoundEvents.f_12323_;
        }
        return null;
    }

    boolean busy() {
        // Sitting or having a target counts as busy, the same as a running pet action.
        return PetBrain.busy(this) || m_21827_() || m_5448_() != null;
    }

    /**
     * Reads the owner's motion each tick and copies it: hops after you jump,
     * sits briefly when you sneak (wrongness 2+), and at wrongness 3 now and
     * then stares you down.
     */
    static final class CopyOwnerGoal extends Goal {
        private final MimicDog dog;
        private boolean ownerWasOnGround = true;
        private double ownerLastY;
        private boolean ownerWasCrouching;
        private int jumpIn = -1;
        private int crouchFor;

        /**
         * The goal claims no flags, so it runs beside the movement goals without blocking them.
         */
        CopyOwnerGoal(MimicDog dog) { this.dog = dog; m_7021_(EnumSet.noneOf(Flag.class)); }

        @Override
        public boolean m_8036_() { return dog.m_269323_() != null; }
        @Override
        public boolean m_183429_() { return true; }

        @Override
        public void m_8037_() {
            LivingEntity owner = dog.m_269323_();
            if (owner == null || owner.m_9236_() != dog.m_9236_()
                    || dog.m_20270_(owner) > 10 || dog.busy()) return;

            boolean onGround = owner.m_20096_();
            // hop a few ticks after the owner jumps
            if (ownerWasOnGround && !onGround && owner.m_20186_() - ownerLastY > 0.05
                    && dog.m_20096_() && !owner.m_20069_()) {
                // The hop comes 4 to 8 ticks after the owner's jump.
                jumpIn = 4 + dog.f_19796_.m_188503_(5);
            }
            ownerWasOnGround = onGround;
            ownerLastY = owner.m_20186_();
            // The countdown fires the hop once when it reaches zero. At -1 it is idle.
            if (jumpIn > 0 && --jumpIn == 0) dog.m_21569_().m_24901_();

            boolean crouching = owner.m_6144_();
            // Only the start of a crouch counts, and it sets a sit of 20 to 39 ticks.
            if (crouching && !ownerWasCrouching && dog.wrongness() >= 2) crouchFor = 20 + dog.f_19796_.m_188503_(20);
            ownerWasCrouching = crouching;
            if (crouchFor > 0) {
                crouchFor--;
                // On the last tick crouchFor reaches 0, which releases the sit.
                dog.m_21837_(crouchFor > 0);   // momentary sit
                dog.m_21563_().m_24950_(owner.m_20185_(), owner.m_20188_(), owner.m_20189_(), 30f, 30f);
            }

            // rare stare-down at wrongness 3+
            if (dog.wrongness() >= 3 && dog.mood() == CALM && dog.f_19796_.m_188503_(400) == 0) {
                dog.setMood(STARE, 60);
                dog.showEyes(45);
            }
        }
    }

    /**
     * Stands upright and creeps toward the owner while unseen. When the owner
     * looks, he screams and freezes, then drops back onto all fours.
     */
    static final class StandUpGoal extends Goal {
        private final MimicDog dog;
        private int time, seen;
        private boolean dropped, forced;

        StandUpGoal(MimicDog dog) {
            this.dog = dog;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        /** True when the player is looking (roughly) at the dog's head with clear LOS. */
        static boolean sees(Player p, MimicDog dog) {
            return Visibility.canSee(p, dog.m_20182_().m_82520_(0, 1.0, 0),
                    0.92, 40);
        }

        @Override
        public boolean m_8036_() {
            if (!(dog.m_269323_() instanceof Player p) || p.m_9236_() != dog.m_9236_()
                    || p.m_5833_() || dog.busy() || !dog.carried().m_41619_()
                    || dog.m_19880_().contains(MimicDog.COPY)) return false;   // never a copy
            double dist = dog.m_20270_(p);
            // A requested stand skips the cooldown, sight, darkness and chance checks, and only
            // needs the owner within 28 blocks.
            if (dog.standRequest) return dist < 28;     // a requested stand works from farther away
            if (dog.m_9236_().m_46467_() < dog.nextStand || dist < 4 || dist > 14) return false;
            if (sees(p, dog)) return false;              // only while unseen
            // Precedence makes this read as (no sky above the owner and owner below y 56), or
            // wrongness 2 or more.
            boolean dark = !dog.m_9236_().m_45527_(p.m_20183_()) && p.m_20186_() < 56 || dog.wrongness() >= 2;
            // He rises on 1 in 900 checks once every other condition holds.
            return dark && dog.f_19796_.m_188503_(900) == 0; // rare: underground in the dark, or at higher wrongness
        }

        @Override
        public boolean m_8045_() {
            return !dropped && time < 900
                    && dog.m_269323_() instanceof Player p && p.m_9236_() == dog.m_9236_() && !dog.busy();
        }

        @Override
        public boolean m_183429_() { return true; }

        @Override
        public void m_8056_() {
            time = 0; seen = 0; dropped = false;
            // Read the request before clearing it, or a requested stand would lose its longer
            // limit.
            forced = dog.standRequest;                   // a requested stand lasts longer
            dog.standRequest = false;
            dog.m_21837_(false);
            // The upright pose is a 10-tick lease renewed every tick. If renewals stop, he drops
            // back down within 10 ticks on his own.
            dog.setUpright(10);
            dog.m_5496_(DexterSounds.JOINTS.get(), 0.7f, 1.0f);
        }

        @Override
        public void m_8041_() {
            if (!dropped) dog.setUpright(0);
            dog.m_21573_().m_26573_();
            // Only unrequested stands wait out this cooldown.
            dog.nextStand = dog.m_9236_().m_46467_() + 4800;   // ~4 min before it'll rise again
        }

        @Override
        public void m_8037_() {
            time++;
            if (!(dog.m_269323_() instanceof Player p)) return;
            dog.setUpright(10);                                 // refresh the pose lease
            dog.m_21837_(false);
            dog.m_21563_().m_24950_(p.m_20185_(), p.m_20188_(), p.m_20189_(), 20f, 20f);

            if (sees(p, dog)) {                                  // seen: scream once, then freeze
                // The seen count only resets when the goal starts, so the scream and sting fire
                // once per stand.
                if (++seen == 1) {
                    dog.scream(24, 1f);
                    MimicDog.sting(p, 0.9f);
                }
                dog.m_21573_().m_26573_();
                if (seen >= 22) drop();                         // ~1.1s of staring is his limit
                return;
            }
            // Any tick unseen after he was seen ends the stand, however short the look was.
            if (seen > 0) { drop(); return; }                    // you looked away after seeing him
            // creep closer, stopping within about three blocks
            double dist = dog.m_20270_(p);
            // He re-paths every 10 ticks beyond 4.5 blocks and stops under 3.2. Between the two he
            // keeps his current path.
            if (dist > 4.5 && time % 10 == 1) dog.m_21573_().m_5624_(p, 0.8);
            else if (dist < 3.2) dog.m_21573_().m_26573_();
            // paws on the floor: the shared walk thud, fainter and lower so it lands as "heavy"
            if (!dog.m_21573_().m_26571_() && time % 9 == 0) {
                BlockPos bp = dog.m_20183_().m_7495_();
                SoundType st = dog.m_9236_().m_8055_(bp).getSoundType(dog.m_9236_(), bp, dog);
                dog.m_5496_(st.m_56776_(), st.m_56773_() * 0.45f, st.m_56774_() * 0.85f);
            }
            // The limit is 20 × 40 = 800 ticks for a requested stand and 20 × 25 = 500 otherwise.
            // Both stay under the 900-tick cap in the continue check.
            if (time > 20 * (forced ? 40 : 25)) { dropped = true; dog.setUpright(0); }
        }

        private void drop() {
            dropped = true;
            dog.setUpright(0);
            dog.setFace(MimicDog.FACE_NONE, 0);
            dog.setMood(MimicDog.HAPPY, 50);
            dog.m_5496_(SoundEvents.f_12622_, 1f, 1.1f);
        }
    }

    /**
     * Fetch: spots a recently dropped fetch item nearby, picks it up, brings it
     * to the owner and drops it at his feet.
     */
    static final class FetchThrownGoal extends Goal {
        private final MimicDog dog;
        @Nullable private ItemEntity target;
        /** The item he last laid down: it is not a thrown one, so he leaves it. */
        @Nullable private ItemEntity laid;
        private int time;

        FetchThrownGoal(MimicDog dog) {
            this.dog = dog;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // This passes 1 check in 5 at random. He must be tamed, idle, owned and carrying
            // nothing.
            if (!dog.m_21824_() || dog.busy() || !dog.carried().m_41619_() || dog.m_269323_() == null
                    || dog.f_19796_.m_188503_(5) != 0)
                return false;
            // only recently dropped fetch items
            List<ItemEntity> items = dog.m_9236_().m_6443_(ItemEntity.class, dog.m_20191_().m_82400_(14),
                    i -> i != laid && i.m_6084_() && i.m_32059_() < 200
                            && (i.m_32055_().m_150930_(Items.f_42398_) || i.m_32055_().m_150930_(Items.f_42500_)));
            // The target is the nearest match by squared distance, or null when none is in range.
            target = items.stream().min(Comparator.comparingDouble(dog::m_20280_)).orElse(null);
            return target != null;
        }

        @Override
        public boolean m_8045_() {
            // He keeps going while carrying, or while the target item still exists, for at most
            // 400 ticks.
            return time < 400 && dog.m_269323_() != null && !dog.busy()
                    && (!dog.carried().m_41619_() || target != null && target.m_6084_());
        }

        @Override
        public void m_8056_() { time = 0; dog.setMood(HAPPY, 200); }

        @Override
        public void m_8041_() {
            // A run cut short still puts the carried item back into the world.
            if (!dog.carried().m_41619_()) drop();
            dog.m_21573_().m_26573_();
            target = null;
        }

        @Override
        public void m_8037_() {
            time++;
            LivingEntity owner = dog.m_269323_();
            if (owner == null) return;
            if (dog.carried().m_41619_()) {
                // walk to the item and pick it up; then switch to carrying
                if (target == null) return;
                dog.m_21563_().m_24960_(target, 30f, 30f);
                if (time % 8 == 1) dog.m_21573_().m_5624_(target, 1.5);
                if (dog.m_20270_(target) < 1.6) {
                    // He takes one item off the ground stack. The ground entity is removed only
                    // once its stack is empty.
                    dog.setCarried(target.m_32055_().m_41620_(1));
                    if (target.m_32055_().m_41619_()) target.m_146870_();
                    target = null;
                    dog.m_5496_(SoundEvents.f_12019_, 0.4f, 0.8f);
                }
            } else {
                dog.m_21563_().m_24960_(owner, 30f, 30f);
                if (time % 8 == 1) dog.m_21573_().m_5624_(owner, 1.4);
                if (dog.m_20270_(owner) < 2.2) {
                    drop();
                    dog.m_5496_(SoundEvents.f_12622_, 1f, 1.1f);
                    dog.setMood(HAPPY, 60);
                    // This pushes time past the 400-tick limit, so the next continue check ends
                    // the goal.
                    time = 1000;   // done
                }
            }
        }

        private void drop() {
            ItemStack s = dog.carried();
            // The carried stack is cleared before the item is spawned, so it is never held and
            // dropped at once.
            dog.setCarried(ItemStack.f_41583_);
            if (!s.m_41619_()) {
                // The item lands half a block ahead along his look and 0.3 up.
                Vec3 at = dog.m_20182_().m_82549_(dog.m_20154_().m_82490_(0.5)).m_82520_(0, 0.3, 0);
                ItemEntity item = new ItemEntity(dog.m_9236_(), at.f_82479_, at.f_82480_, at.f_82481_, s);
                item.m_32060_();
                dog.m_9236_().m_7967_(item);
                laid = item;
            }
        }
    }

    /**
     * After the owner has been far away for a while, the dog greets him on his
     * return: bounds over, hops, pants and shows hearts.
     */
    static final class GreetOwnerGoal extends Goal {
        private final MimicDog dog;
        private int awayTicks;   // grows while the owner is far away
        private int time;

        GreetOwnerGoal(MimicDog dog) {
            this.dog = dog;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity owner = dog.m_269323_();
            if (owner == null || owner.m_9236_() != dog.m_9236_()) return false;
            double d = dog.m_20270_(owner);
            // The counter grows by 2 only while the owner is over 24 blocks away. Between 18 and
            // 24 blocks it neither grows nor resets.
            if (d > 24) { awayTicks += 2; return false; }
            boolean greet = awayTicks > 600 && d < 18 && !dog.busy();
            // The counter resets on the same check that greets, so he greets once per return. If
            // he is busy on that check, the greeting is lost.
            if (d < 18) awayTicks = 0;    // owner is close: reset
            return greet;
        }

        @Override
        public boolean m_8045_() {
            // A greeting lasts at most 80 ticks.
            return time < 80 && dog.m_269323_() != null;
        }

        @Override
        public void m_8056_() {
            time = 0;
            dog.m_21837_(false);
            dog.setMood(HAPPY, 120);
            dog.m_5496_(SoundEvents.f_12617_, 1f, 1.2f);
        }

        @Override
        public void m_8037_() {
            time++;
            LivingEntity owner = dog.m_269323_();
            if (owner == null) return;
            dog.m_21563_().m_24960_(owner, 30f, 30f);
            if (dog.m_20270_(owner) > 2.2) {
                if (time % 6 == 1) dog.m_21573_().m_5624_(owner, 1.6);   // bound to you
            } else {
                dog.m_21573_().m_26573_();
                if (time % 12 == 0) dog.m_21569_().m_24901_();             // exuberant little hops
                if (time % 30 == 0) {
                    dog.m_5496_(SoundEvents.f_12622_, 1.0f, 1.15f);
                    ((ServerLevel) dog.m_9236_()).m_8767_(
                            ParticleTypes.f_123750_, dog.m_20185_(), dog.m_20186_() + 0.9, dog.m_20189_(),
                            1, 0.2, 0.1, 0.2, 0);
                }
            }
        }
    }

    /**
     * Idle life: now and then sniffs around, shakes, lies down or looks about;
     * on request, does zoomies around the owner.
     */
    static final class IdleLifeGoal extends Goal {
        private final MimicDog dog;
        private enum Act { SNIFF, SHAKE, LIE, LOOK, ZOOMIES }
        private Act act = Act.SNIFF;
        private int time, length;
        @Nullable private Vec3 point;

        IdleLifeGoal(MimicDog dog) {
            this.dog = dog;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));   // does NOT own JUMP
        }

        @Override
        public boolean m_8036_() {
            // He won't idle while held in a pet pose or carrying something.
            if (dog.busy() || !dog.carried().m_41619_() || dog.mood() == PET || dog.mood() == BELLY) return false;
            // A zoomies request skips the random chance but needs an owner. The flag is cleared
            // only when the goal starts.
            if (dog.zoomies && dog.m_269323_() != null) return true;
            // When his path is done, a tamed dog idles 1 time in 90 checks and an untamed one 1
            // time in 160.
            return dog.m_21573_().m_26571_() && dog.f_19796_.m_188503_(dog.m_21824_() ? 90 : 160) == 0;
        }

        @Override
        public boolean m_8045_() {
            return time < length && !dog.busy();
        }

        @Override
        public void m_8056_() {
            time = 0;
            if (dog.zoomies) {
                dog.zoomies = false;
                act = Act.ZOOMIES;
                length = 90;
                dog.setMood(HAPPY, 100);
                return;
            }
            int r = dog.f_19796_.m_188503_(100);
            // The split is 50% sniff, 15% shake, 20% lie and 15% look.
            act = r < 50 ? Act.SNIFF : r < 65 ? Act.SHAKE : r < 85 ? Act.LIE : Act.LOOK;
            switch (act) {
                case SNIFF -> {
                    length = 50 + dog.f_19796_.m_188503_(40);
                    dog.setMood(SNIFF, length);
                    double a = dog.f_19796_.m_188500_() * Math.PI * 2;
                    // The sniff point is 3 blocks away in a random direction.
                    point = dog.m_20182_().m_82520_(Math.cos(a) * 3, 0, Math.sin(a) * 3);
                }
                case SHAKE -> {
                    length = 40;
                    dog.m_9236_().m_7605_(dog, (byte) 8);   // animal shake
                    dog.m_5496_(SoundEvents.f_12623_, 0.8f, 1.0f);
                }
                case LIE -> {
                    length = 120 + dog.f_19796_.m_188503_(160);
                    dog.setMood(LIE, length);
                    dog.m_21837_(true);
                    dog.m_5496_(SoundEvents.f_12625_, 0.35f, 0.6f);   // a quiet, low whine
                }
                case LOOK -> {
                    length = 40 + dog.f_19796_.m_188503_(40);
                    double a = dog.f_19796_.m_188500_() * Math.PI * 2;
                    point = dog.m_146892_().m_82520_(Math.cos(a) * 8, dog.f_19796_.m_188500_() * 2 - 0.5, Math.sin(a) * 8);
                    if (dog.m_9236_().m_46462_() && dog.f_19796_.m_188503_(3) == 0) {
                        dog.setMood(STARE, length);              // at night, sometimes stares and growls
                        dog.m_5496_(SoundEvents.f_12619_, 0.4f, 0.8f);
                        if (dog.f_19796_.m_188503_(3) == 0) dog.showEyes(30);   // brief big-eyes — sometimes no one's there
                    }
                }
                default -> length = 1;
            }
        }

        @Override
        public void m_8041_() {
            if (act == Act.LIE) dog.m_21837_(dog.m_21827_());
            byte m = dog.mood();
            // Only moods this goal may have set are cleared. PET, BELLY and GROWL are left alone.
            if (m == SNIFF || m == LIE || m == STARE || m == HAPPY) dog.setMood(CALM, 0);
            dog.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            time++;
            switch (act) {
                case SNIFF -> {
                    if (point != null && time == 1) dog.m_21573_().m_26519_(point.f_82479_, point.f_82480_, point.f_82481_, 0.55);
                    // nose-to-ground sniff: head angled down at what's ahead
                    Vec3 ahead = dog.m_20182_().m_82549_(dog.m_20154_().m_82542_(1, 0, 1).m_82490_(1.2));
                    dog.m_21563_().m_24950_(ahead.f_82479_, dog.m_20186_() - 0.4, ahead.f_82481_, 20f, 20f);
                    if (time % 18 == 5)
                        dog.m_5496_(DexterSounds.SNIFF.get(),
                                0.18f, 1.7f + dog.f_19796_.m_188501_() * 0.2f);   // snuffles
                }
                case LOOK -> {
                    if (point != null) dog.m_21563_().m_24950_(point.f_82479_, point.f_82480_, point.f_82481_, 10f, 10f);
                }
                case ZOOMIES -> {
                    LivingEntity owner = dog.m_269323_();
                    if (owner != null && time % 10 == 1) {
                        // The angle advances 0.35 per tick and is sampled every 10 ticks, so
                        // targets are 3.5 radians apart on a 3.5-block circle. The entity id
                        // offsets the phase.
                        double a = time * 0.35 + dog.m_19879_();
                        Vec3 p = owner.m_20182_().m_82520_(Math.cos(a) * 3.5, 0, Math.sin(a) * 3.5);
                        dog.m_21573_().m_26519_(p.f_82479_, p.f_82480_, p.f_82481_, 1.7);
                    }
                    if (time % 25 == 0) dog.m_5496_(SoundEvents.f_12622_, 0.8f, 1.2f);
                }
                default -> {}
            }
        }
    }

    // --- render helpers ---

    /** Head-turn scale: larger while staring. */
    public float headTurnScale() {
        // The head turns 1.9 times as far while staring.
        return mood() == STARE ? 1.9f : 1.0f;
    }

    /** Tail wag angle: a sine of time, scaled by amount. */
    public static float wag(float time, float amount) {
        // The period is 2π / 0.9, about 7 time units, and the peak equals amount.
        return Mth.m_14031_(time * 0.9f) * amount;
    }
}
