package com.allanix.entity;

import com.allanix.DexterMod;
import com.allanix.ai.DexterBehavior;
import com.allanix.ai.ObservationTracker;
import com.allanix.ai.behavior.VanishBehavior;
import com.allanix.config.DexterConfig;
import com.allanix.horror.HorrorDirector;
import com.allanix.registry.ModItems;
import com.allanix.sound.DexterSounds;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The presence itself.
 *
 * <p>The entity does as little as possible on its own. It is a body: animations, collision,
 * attack geometry. What it is doing is decided elsewhere - by the {@link DexterBehavior} run
 * here, or by the {@link HorrorDirector} above that.
 */
public class DexterEntity extends PathfinderMob implements Enemy {

    /**
     * Each accessor below is a synced entry. The pose and gait are stored as enum ordinals in a
     * byte, so reordering either enum changes what existing ids mean.
     */
    private static final EntityDataAccessor<Byte> DATA_POSE =
            SynchedEntityData.m_135353_(DexterEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> DATA_GAIT =
            SynchedEntityData.m_135353_(DexterEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Boolean> DATA_DISGUISED =
            SynchedEntityData.m_135353_(DexterEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_EYESHINE =
            SynchedEntityData.m_135353_(DexterEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<ItemStack> DATA_CARRIED =
            SynchedEntityData.m_135353_(DexterEntity.class, EntityDataSerializers.f_135033_);
    // which player this one has taken the place of
    private static final EntityDataAccessor<Optional<UUID>> DATA_WEARING =
            SynchedEntityData.m_135353_(DexterEntity.class, EntityDataSerializers.f_135041_);

    /** the collision size while disguised */
    private static final EntityDimensions DISGUISED_SIZE = EntityDimensions.m_20395_(0.60F, 0.85F);

    /** client-side pose blending, driven by the synced pose */
    public final DexterPoseAnimator animator = new DexterPoseAnimator();

    private final ObservationTracker observation = new ObservationTracker(this);

    @Nullable
    private DexterBehavior behavior;
    /** who this body is concerned with */
    @Nullable
    private UUID focusId;
    /** ticks during which damage is ignored after being driven off */
    private int invulnerableTicks;

    private float stepVolume = 0.1F;
    /** true while a {@link HorrorDirector} owns this body's lifetime */
    private boolean directorOwned;

    public DexterEntity(EntityType<? extends DexterEntity> type, Level level) {
        super(type, level);
        m_274367_(1.0F);
        f_21364_ = 0;
        if (m_21573_() instanceof GroundPathNavigation nav) {
            nav.m_26477_(false);
            nav.m_148214_(true);
            nav.m_7008_(true);
        }
        m_21441_(BlockPathTypes.WATER, 8.0F);
        m_21441_(BlockPathTypes.DANGER_FIRE, 16.0F);
        m_21441_(BlockPathTypes.DAMAGE_FIRE, -1.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 80.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 7.0)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 0.7)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22282_, 0.4);
    }

    @Override
    protected void m_8099_() {
        // FloatGoal is the only goal. Movement and attacks come from the installed behaviour.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Deliberately no melee goal and no target finder.
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // 0 reads back as NONE through DexterPose.byId.
        f_19804_.m_135372_(DATA_POSE, (byte) 0);
        // 0 reads back as WALK through DexterGait.byId.
        f_19804_.m_135372_(DATA_GAIT, (byte) 0);
        f_19804_.m_135372_(DATA_DISGUISED, false);
        f_19804_.m_135372_(DATA_EYESHINE, false);
        f_19804_.m_135372_(DATA_CARRIED, ItemStack.f_41583_);
        f_19804_.m_135372_(DATA_WEARING, Optional.empty());
    }

    /** the player this body has taken the place of, if any */
    public Optional<UUID> wearing() {
        return f_19804_.m_135370_(DATA_WEARING);
    }

    public void setWearing(@Nullable UUID player) {
        // Passing null clears the entry to Optional.empty().
        f_19804_.m_135381_(DATA_WEARING, Optional.ofNullable(player));
    }

    // ------------------------------------------------------------------ state the client reads

    public DexterPose getDexterPose() {
        return DexterPose.byId(f_19804_.m_135370_(DATA_POSE));
    }

    public void setDexterPose(DexterPose pose) {
        // Writes only on a real change. The client's animator also ignores a repeat of the current
        // pose.
        if (getDexterPose() != pose) f_19804_.m_135381_(DATA_POSE, (byte) pose.ordinal());
    }

    public DexterGait getGait() {
        return DexterGait.byId(f_19804_.m_135370_(DATA_GAIT));
    }

    public void setGait(DexterGait gait) {
        if (getGait() != gait) f_19804_.m_135381_(DATA_GAIT, (byte) gait.ordinal());
        // The volume is reset on every call, even when the gait is unchanged. It replaces any
        // value set through setStepVolume.
        stepVolume = switch (gait) {
            case STALK -> 0.05F;
            case WALK -> 0.12F;
            case TROT -> 0.20F;
            case RUN -> 0.40F;
            case ROOF -> 0.55F;
        };
    }

    public boolean isDisguised() {
        return f_19804_.m_135370_(DATA_DISGUISED);
    }

    public void setDisguised(boolean disguised) {
        f_19804_.m_135381_(DATA_DISGUISED, disguised);
        m_6210_();
    }

    public boolean hasEyeshine() {
        return f_19804_.m_135370_(DATA_EYESHINE);
    }

    public void setEyeshine(boolean on) {
        if (hasEyeshine() != on) f_19804_.m_135381_(DATA_EYESHINE, on);
    }

    /** the carried item, or empty */
    public ItemStack getCarried() {
        return f_19804_.m_135370_(DATA_CARRIED);
    }

    public void setCarried(ItemStack stack) {
        f_19804_.m_135381_(DATA_CARRIED, stack.m_41777_());
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> accessor) {
        super.m_7350_(accessor);
        // The animator only reacts under the same level check that guards its tick, so the pose
        // clock starts on the side that blends.
        if (DATA_POSE.equals(accessor) && m_9236_().f_46443_) {
            animator.onPose(getDexterPose(), f_19797_);
        }
        // Runs on both sides, so a disguise change reaches the client as well as the server.
        if (DATA_DISGUISED.equals(accessor)) {
            m_6210_();
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return isDisguised() ? DISGUISED_SIZE : super.m_6972_(pose);
    }

    // ------------------------------------------------------------------ behaviour

    /** Install the next behaviour, stopping whatever was running. */
    public void setBehavior(@Nullable DexterBehavior next) {
        // The next behaviour is installed before start() runs, so start() already sees
        // getBehavior() == next.
        DexterBehavior prev = behavior;
        behavior = null; // cleared before stop() so the outgoing behaviour is no longer installed
        if (prev != null) prev.stop();
        behavior = next;
        if (next != null) next.start();
    }

    @Nullable
    public DexterBehavior getBehavior() {
        return behavior;
    }

    public ObservationTracker observation() {
        return observation;
    }

    public void setFocus(@Nullable Player player) {
        this.focusId = player == null ? null : player.m_20148_();
    }

    @Nullable
    public ServerPlayer focus() {
        // Null unless a focus is set, this is a server level, and the player is found there and
        // passes both checks.
        if (focusId == null || !(m_9236_() instanceof ServerLevel sl)) return null;
        Player p = sl.m_46003_(focusId);
        return p instanceof ServerPlayer sp && sp.m_6084_() && !sp.m_5833_() ? sp : null;
    }

    public void setDirectorOwned(boolean owned) {
        this.directorOwned = owned;
    }

    public boolean isDirectorOwned() {
        return directorOwned;
    }

    /** Remove quietly (no death, no loot). */
    public void vanish() {
        // The behaviour is stopped while the body is still in the world, and only then removed.
        setBehavior(null);
        m_146870_();
    }

    /**
     * The world position of the head, placed ahead of the body along its yaw; lower and closer
     * while disguised.
     */
    public Vec3 headPosition() {
        // Degrees to radians (π/180). At yaw 0, fx = 0 and fz = 1, so the head sits 1.15 ahead on
        // +z and 1.30 up. While disguised it sits 0.45 ahead and 0.60 up.
        final float yaw = f_20883_ * 0.017453292F;
        final double fx = -Mth.m_14031_(yaw);
        final double fz = Mth.m_14089_(yaw);
        final double up = isDisguised() ? 0.60D : 1.30D;
        final double fwd = isDisguised() ? 0.45D : 1.15D;
        return new Vec3(m_20185_() + fx * fwd, m_20186_() + up, m_20189_() + fz * fwd);
    }

    // ------------------------------------------------------------------ the tick

    @Override
    protected void m_8024_() {
        super.m_8024_();

        // observation is updated before the behaviour runs
        observation.update();

        // Counts down once per tick, so 100 ticks is 5 seconds at 20 ticks per second.
        if (invulnerableTicks > 0) invulnerableTicks--;

        // A local copy, because the behaviour may replace itself while it ticks.
        DexterBehavior running = behavior;
        if (running != null) {
            try {
                running.tickBehavior();
            } catch (RuntimeException ex) {
                // a failing behaviour takes the body with it
                DexterMod.LOGGER.error("Dexter behaviour {} failed - removing the body", running.name(), ex);
                vanish();
                return;
            }
            // This is handled only if the finished behaviour is still the installed one; a
            // replacement installed during the tick is left alone.
            if (running.isFinished() && running == behavior) {
                HorrorDirector director = HorrorDirector.getIfRunning();
                if (director != null) director.onBehaviorFinished(this, running);
                else setBehavior(new VanishBehavior(this));
            }
        } else if (f_19797_ > 20) {
            // nothing installed: the director adopts it, or without one it is discarded after a minute
            HorrorDirector director = HorrorDirector.getIfRunning();
            if (director != null) director.adoptOrphan(this);
            else if (f_19797_ > 1200) m_146870_();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            animator.tick(f_19797_);
        }
    }

    // ------------------------------------------------------------------ damage

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // All damage logic runs on the server only.
        if (m_9236_().f_46443_) return false;

        // these damage types always go through
        if (source.m_276093_(DamageTypes.f_286979_) || source.m_276093_(DamageTypes.f_268724_)) {
            // These two types skip the invulnerability window and the ignore rules below.
            return super.m_6469_(source, amount);
        }
        if (invulnerableTicks > 0 || m_6673_(source)) return false;

        // and these are ignored
        if (source.m_269533_(DamageTypeTags.f_268549_) || source.m_276093_(DamageTypes.f_268612_)) return false;

        // For example, 10 damage from a golem becomes 3.5.
        if (source.m_7639_() instanceof IronGolem) amount *= 0.35F;

        DexterBehavior running = behavior;
        if (running != null && running.onHurt(source, amount)) {
            // it took the damage, but it does not dip below one heart
            return super.m_6469_(source, Math.min(amount, m_21223_() - 1.0F));
        }

        float after = m_21223_() - amount;
        HorrorDirector director = HorrorDirector.getIfRunning();

        if (after <= 1.0F) {
            // Driven off: it is left at one heart, usually drops pale fur, and the director
            // (or a vanish) decides what becomes of it.
            boolean hit = super.m_6469_(source, Math.max(0.0F, m_21223_() - 1.0F));
            // Armor soaks part of that hit, so the health is set to the one heart it is left at.
            if (hit) m_21153_(1.0F);
            invulnerableTicks = 100; // 5s during which further damage is ignored
            // 80% chance of a fur drop.
            if (m_9236_() instanceof ServerLevel sl && f_19796_.m_188501_() < 0.80F) {
                ItemEntity fur = new ItemEntity(sl, m_20185_(), m_20186_() + 0.6, m_20189_(),
                        new ItemStack(ModItems.PALE_FUR.get()));
                fur.m_32060_();
                sl.m_7967_(fur);
            }
            if (director != null) {
                director.onDexterDrivenOff(this, source);
            } else {
                setBehavior(new VanishBehavior(this));
            }
            return hit;
        }

        boolean hit = super.m_6469_(source, amount);
        // The director is told only when the hit actually landed.
        if (hit && director != null) {
            director.onDexterHurt(this, source, amount);
        }
        return hit;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        HorrorDirector director = HorrorDirector.getIfRunning();
        if (director != null && !m_9236_().f_46443_) {
            director.onDexterDied(this, source);
        }
    }

    // ------------------------------------------------------------------ attack

    @Override
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        // Base damage 7 scaled by the config value: a multiplier of 1.5 gives 10.5.
        damage *= DexterConfig.CHASE_DIFFICULTY.get().floatValue();
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hit) {
            // pushed away from it
            double dx = target.m_20185_() - m_20185_();
            double dz = target.m_20189_() - m_20189_();
            // The 0.01 floor avoids dividing by zero when the target stands on the same spot. For
            // dx 3, dz 4: len 5, direction (0.6, 0.8).
            double len = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
            if (target instanceof LivingEntity living) {
                living.m_147240_(0.45, -dx / len, -dz / len);
            }
            // Pitch falls between 0.85 and 1.05.
            m_5496_(DexterSounds.BITE.get(), 0.9F, 0.85F + f_19796_.m_188501_() * 0.2F);
            m_19970_(this, target);
        }
        return hit;
    }

    /**
     * A hit dealt directly, without the knockback shove.
     */
    public boolean savage(LivingEntity victim, float damage) {
        boolean hit = victim.m_6469_(m_269291_().m_269333_(this), damage);
        if (hit) {
            // Pitch falls between 0.75 and 0.95, lower than the normal attack's bite.
            m_5496_(DexterSounds.BITE.get(), 1.0F, 0.75F + f_19796_.m_188501_() * 0.2F);
        }
        return hit;
    }

    // ------------------------------------------------------------------ vanilla behaviour switched off

    public boolean m_142391_() {
        return false;
    }

    public boolean m_6785_(double distanceSq) {
        return false;
    }

    public void m_6043_() {}

    public boolean m_6573_(Player player) {
        return false;
    }

    /** not pushed by other entities */
    public boolean m_6094_() {
        return false;
    }

    protected void m_7324_(Entity entity) {}

    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    public float m_6143_() {
        return isDisguised() ? 0.1F : 0.35F;
    }

    public AABB m_6921_() {
        return m_20191_().m_82377_(2.0, 0.6, 2.0);
    }

    @Override
    public boolean m_6783_(double distSq) {
        // rendered out to 160 blocks, scaled by the view scale
        double reach = 160.0 * m_20150_();
        // Compares squared distances, which avoids a square root. At view scale 1 the limit is
        // 160² = 25600.
        return distSq < reach * reach;
    }

    @Override
    public int m_8085_() {
        return 70;
    }

    @Override
    public int m_21529_() {
        return 7;
    }

    @Override
    public int m_8132_() {
        return 45;
    }

    protected void m_267689_(float distance) {
        // limb swing scaled up and capped
        f_267362_.m_267566_(Math.min(distance * 4.0F, 3.0F), 0.4F);
    }

    // ------------------------------------------------------------------ sound

    @Nullable
    @Override
    protected SoundEvent m_7515_() {
        return null; // no ambient sound
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return DexterSounds.HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return DexterSounds.DEATH.get();
    }

    @Override
    protected float m_6121_() {
        return 0.7F;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        // silent while disguised; otherwise as loud as the current gait
        if (isDisguised()) return;
        // Volume follows the last setGait or setStepVolume. Pitch falls between 0.85 and 1.05.
        m_5496_(DexterSounds.STEP.get(), stepVolume, 0.85F + f_19796_.m_188501_() * 0.2F);
    }

    public void setStepVolume(float volume) {
        this.stepVolume = volume;
    }
}
