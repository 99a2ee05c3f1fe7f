// Stand-in for Minecraft 1.20.1's LivingEntity (the real game can't be had here): only what the mod calls,
// plus health, attributes, effects, damage, death and the walking physics a living body needs.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A body with health: attributes, effects, damage and death, and the walking physics. Its tick
 * runs the entity's bookkeeping, then aiStep (which runs serverAiStep on the server and then
 * travel), then turns the body.
 */
public abstract class LivingEntity extends Entity {
    /** Friction of an ordinary block underfoot. */
    private static final float BLOCK_FRICTION = 0.6F;
    private static final double GRAVITY = 0.08;
    private static final float JUMP_POWER = 0.42F;

    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float health;
    protected boolean dead;
    private int deathTime;
    private float lastHurt;
    @Nullable private BlockPos sleepingPos;

    /** yBodyRot */
    public float f_20883_;
    /** yBodyRotO */
    public float f_20884_;
    /** yHeadRot */
    public float f_20885_;
    /** yHeadRotO */
    public float f_20886_;
    /** hurtTime: counts down from 10 after a hit. */
    public int f_20916_;
    /** invulnerableTime: counts down from 20 after a hit; a hit within it only deals what exceeds the last one. */
    public int f_19802_;
    /** walkAnimation: the limb swing. */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    /** jumping: wants to jump this tick. */
    protected boolean f_20899_;
    /** xxa: sideways input. */
    public float f_20900_;
    /** zza: forward input. */
    public float f_20902_;
    private float speed;
    private int noJumpDelay;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type).createInstances();
        this.health = m_21233_();
        float yaw = f_19796_.m_188501_() * 360.0F;
        m_146922_(yaw);
        this.f_20885_ = yaw;
        this.f_20883_ = yaw;
    }

    @Override
    protected void m_8097_() {
    }

    // ------------------------------------------------------------------ attributes and health

    /** getAttribute, or null when the type does not have it. */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getAttributeValue (0 for an attribute the type lacks). */
    public double m_21133_(Attribute attribute) {
        AttributeInstance a = attributes.get(attribute);
        return a == null ? 0.0 : a.m_22135_();
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth: clamped to 0..max health. */
    public void m_21153_(float value) {
        this.health = Mth.m_14036_(value, 0.0F, m_21233_());
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** heal */
    public void m_5634_(float amount) {
        if (m_21223_() > 0.0F) {
            m_21153_(m_21223_() + amount);
        }
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    /** isBaby */
    public boolean m_6162_() {
        return false;
    }

    // ------------------------------------------------------------------ effects

    /** addEffect: a new effect, or a stronger/longer one over the same kind. */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.m_19544_());
        if (old == null) {
            effects.put(effect.m_19544_(), effect);
            return true;
        }
        return old.update(effect);
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
    }

    // ------------------------------------------------------------------ hands

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.f_41583_);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    // ------------------------------------------------------------------ rotation

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yaw) {
        this.f_20885_ = yaw;
    }

    @Override
    public void m_5618_(float yaw) {
        this.f_20883_ = yaw;
    }

    // ------------------------------------------------------------------ sleeping

    /** getSleepingPos */
    public Optional<BlockPos> m_21257_() {
        return Optional.ofNullable(sleepingPos);
    }

    /** isSleeping */
    public boolean m_5803_() {
        return sleepingPos != null;
    }

    /** startSleeping: lies down on the bed at the position. */
    public void m_5802_(BlockPos bed) {
        this.sleepingPos = bed;
        m_6034_(bed.m_123341_() + 0.5, bed.m_123342_() + 0.6875, bed.m_123343_() + 0.5);
        m_20124_(Pose.SLEEPING);
        m_20256_(Vec3.f_82478_);
    }

    /** stopSleeping: gets up next to the bed. */
    public void m_5796_() {
        BlockPos bed = sleepingPos;
        sleepingPos = null;
        m_20124_(Pose.STANDING);
        if (bed != null) {
            m_6034_(bed.m_123341_() + 0.5, bed.m_123342_() + 1.0, bed.m_123343_() + 0.5);
        }
    }

    /** isFallFlying: gliding on elytra, which the stand-in has no flight model for. */
    public boolean m_21255_() {
        return false;
    }

    // ------------------------------------------------------------------ damage

    /**
     * hurt: ignored when invulnerable to it, on the client, or already dying. Within the
     * invulnerability window only the part above the last hit counts. Health goes down, the hurt
     * sound plays, the attacker knocks back, and at 0 health die() runs.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        if (m_5803_()) {
            m_5796_();
        }
        boolean fresh = true;
        if (f_19802_ > 10 && !source.bypassesInvulnerability()) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            actuallyHurt(source, amount);
            f_20916_ = 10;
        }
        if (fresh) {
            m_9236_().m_7605_(this, (byte) 2);
            Entity by = source.m_7640_();
            if (by != null) {
                double dx = by.m_20185_() - m_20185_();
                double dz = by.m_20189_() - m_20189_();
                if (dx * dx + dz * dz > 1.0E-4) {
                    m_147240_(0.4, dx, dz);
                }
            }
        }
        if (m_21224_()) {
            SoundEvent death = m_5592_();
            if (death != null) {
                m_5496_(death, m_6121_(), m_6100_());
            }
            m_6667_(source);
        } else if (fresh) {
            SoundEvent hurt = m_7975_(source);
            if (hurt != null) {
                m_5496_(hurt, m_6121_(), m_6100_());
            }
        }
        return true;
    }

    /** Takes the damage off the health: the Forge hurt hook first, then armor, then health. */
    protected void actuallyHurt(DamageSource source, float amount) {
        amount = LivingHooks.onHurt(this, source, amount);
        if (amount <= 0) {
            return;
        }
        if (!source.bypassesArmor()) {
            float armor = (float) m_21133_(Attributes.f_22284_);
            float soaked = Mth.m_14036_(Math.max(armor / 5.0F, armor - amount / 2.0F), 0.0F, 20.0F);
            amount *= 1.0F - soaked / 25.0F;
        }
        m_21153_(m_21223_() - amount);
    }

    /** causeFallDamage: a fall of more than three blocks hurts a point per block beyond. */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        int damage = Mth.m_14107_(Math.ceil((distance - 3.0F) * multiplier));
        if (damage > 0) {
            m_6469_(source, damage);
            return true;
        }
        return false;
    }

    /** knockback(strength, x, z): pushed away from the direction (x, z), less by knockback resistance. */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) {
            return;
        }
        double len = Math.sqrt(x * x + z * z);
        if (len < 1.0E-5) {
            return;
        }
        Vec3 m = m_20184_();
        double dx = x / len * strength;
        double dz = z / len * strength;
        m_20334_(m.f_82479_ / 2.0 - dx, m_20096_() ? Math.min(0.4, m.f_82480_ / 2.0 + strength) : m.f_82480_,
                m.f_82481_ / 2.0 - dz);
    }

    /** die: the Forge death hook (may cancel), then the loot drops and the death event goes out. */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || dead) {
            return;
        }
        if (!LivingHooks.onDeath(this, source)) {
            return;
        }
        dead = true;
        if (!m_9236_().f_46443_) {
            m_6668_(source);
            m_9236_().m_7605_(this, (byte) 3);
        }
        m_20124_(Pose.DYING);
    }

    /** dropAllDeathLoot: what the body leaves behind. */
    protected void m_6668_(DamageSource source) {
        for (ItemStack stack : deathLoot()) {
            if (!stack.m_41619_()) {
                ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 0.5, m_20189_(), stack);
                item.m_32060_();
                m_9236_().m_7967_(item);
            }
        }
    }

    /** The items this kind of body drops on death. */
    protected List<ItemStack> deathLoot() {
        return new ArrayList<>();
    }

    /** getHurtSound */
    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    /** getDeathSound */
    @Nullable
    protected SoundEvent m_5592_() {
        return null;
    }

    /** getSoundVolume */
    protected float m_6121_() {
        return 1.0F;
    }

    /** getVoicePitch: around 1, higher for babies. */
    public float m_6100_() {
        float base = (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F + 1.0F;
        return m_6162_() ? base + 0.5F : base;
    }

    /**
     * hasLineOfSight: no block with a collision box between the two eyes. The other must be among the
     * entities of this one's level (a client level shows the integrated server's entities).
     */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_() && !m_9236_().entityList().contains(other)) {
            return false;
        }
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        double dist = Math.sqrt(from.m_82557_(to));
        if (dist > 128.0) {
            return false;
        }
        int steps = Math.max(1, (int) Math.ceil(dist * 4));
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.m_165921_(to, (double) i / steps);
            BlockPos pos = BlockPos.m_274446_(p);
            for (AABB b : m_9236_().m_8055_(pos).m_60812_(m_9236_(), pos)
                    .boxesAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())) {
                if (p.f_82479_ >= b.minX && p.f_82479_ <= b.maxX && p.f_82480_ >= b.minY && p.f_82480_ <= b.maxY
                        && p.f_82481_ >= b.minZ && p.f_82481_ <= b.maxZ) {
                    return false;
                }
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ tick

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_8107_();
        turnBody();
    }

    @Override
    protected void baseTick() {
        super.baseTick();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (f_20916_ > 0) {
            f_20916_--;
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (m_6084_() && !m_9236_().f_46443_) {
            tickEffects();
            if (!m_5803_() && headInBlock()) {
                m_6469_(m_269291_().inWall(), 1.0F);
            }
        }
        if (m_21224_()) {
            tickDeath();
        }
    }

    @Override
    protected void onBelowWorld() {
        m_6469_(m_269291_().fellOutOfWorld(), 4.0F);
    }

    /** Back to life at full health, as a player is when respawning (the start's respawn). */
    public void revive() {
        dead = false;
        deathTime = 0;
        m_21153_(m_21233_());
    }

    /** After death the body lies for a second, then is removed. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !m_213877_() && !m_9236_().f_46443_) {
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(RemovalReason.KILLED);
        }
    }

    private boolean headInBlock() {
        double eye = m_20188_();
        double w = m_20205_() * 0.4;
        AABB head = new AABB(m_20185_() - w, eye - 0.05, m_20189_() - w, m_20185_() + w, eye + 0.05, m_20189_() + w);
        return collidesWithBlocks(head);
    }

    /**
     * aiStep: the server's AI (serverAiStep), then jumping, then travel with the inputs it set,
     * the limb swing, and pushing against other bodies.
     */
    public void m_8107_() {
        if (noJumpDelay > 0) {
            noJumpDelay--;
        }
        if (m_21224_() || m_5803_()) {
            f_20899_ = false;
            f_20900_ = 0;
            f_20902_ = 0;
        } else if (!m_9236_().f_46443_) {
            m_6140_();
        }
        if (f_20899_) {
            if (m_20069_()) {
                m_20256_(m_20184_().m_82520_(0, 0.04, 0));
            } else if (m_20096_() && noJumpDelay == 0) {
                m_6135_();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        if (!m_5803_()) {
            Vec3 before = m_20182_();
            m_7023_(new Vec3(f_20900_, 0, f_20902_));
            double dx = m_20185_() - before.f_82479_;
            double dz = m_20189_() - before.f_82481_;
            m_267689_((float) Math.sqrt(dx * dx + dz * dz));
        }
        if (!m_9236_().f_46443_) {
            pushEntities();
        }
    }

    /** serverAiStep: the server-side thinking of the tick (nothing for a plain body). */
    protected void m_6140_() {
    }

    /** jumpFromGround */
    protected void m_6135_() {
        Vec3 m = m_20184_();
        m_20334_(m.f_82479_, JUMP_POWER, m.f_82481_);
    }

    /** setJumping */
    public void m_6862_(boolean jumping) {
        this.f_20899_ = jumping;
    }

    /** getSpeed: the walking speed set for this tick. */
    public float m_6113_() {
        return speed;
    }

    /** setSpeed */
    public void m_7910_(float speed) {
        this.speed = speed;
    }

    /**
     * travel(input): accelerates along the input (turned by the yaw), moves with collisions, then
     * applies gravity and the friction of the ground (or of air or water).
     */
    public void m_7023_(Vec3 input) {
        if (m_20069_()) {
            moveRelative(0.02F, input);
            move(m_20184_());
            Vec3 m = m_20184_().m_82490_(0.8);
            m_20334_(m.f_82479_, m.f_82480_ - 0.02, m.f_82481_);
            return;
        }
        float friction = m_20096_() ? BLOCK_FRICTION * 0.91F : 0.91F;
        float accel = m_20096_() ? m_6113_() * (0.21600002F / (friction * friction * friction)) : 0.02F;
        moveRelative(accel, input);
        move(m_20184_());
        Vec3 m = m_20184_();
        double vy = m.f_82480_ - GRAVITY;
        m_20334_(m.f_82479_ * friction, vy * 0.98, m.f_82481_ * friction);
    }

    /** Adds the input (sideways x, forward z), turned to the entity's yaw and scaled, to the motion. */
    private void moveRelative(float scale, Vec3 input) {
        double lenSq = input.m_82556_();
        if (lenSq < 1.0E-7) {
            return;
        }
        Vec3 v = (lenSq > 1.0 ? input.m_82541_() : input).m_82490_(scale);
        float yaw = m_146908_() * ((float) Math.PI / 180.0F);
        double sin = Mth.m_14031_(yaw);
        double cos = Mth.m_14089_(yaw);
        m_20256_(m_20184_().m_82520_(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_,
                v.f_82481_ * cos + v.f_82479_ * sin));
    }

    /** updateWalkAnimation(distance): the limb swing follows how far the body moved this tick. */
    protected void m_267689_(float distance) {
        f_267362_.m_267566_(Math.min(distance * 4.0F, 1.0F), 0.4F);
    }

    /** isPushable */
    @Override
    public boolean m_6094_() {
        return m_6084_() && !m_5833_();
    }

    private void pushEntities() {
        List<Entity> near = m_9236_().m_6443_(Entity.class, m_20191_(), e -> e != this && e.m_6094_());
        for (Entity e : near) {
            m_7324_(e);
        }
    }

    /** doPush: shoves the other body out of the way. */
    protected void m_7324_(Entity entity) {
        entity.push(this);
    }

    /** The body turns toward where it walks, and otherwise keeps the head within reach of it. */
    private void turnBody() {
        Vec3 m = m_20182_().m_82546_(oldPosition());
        double moved = m.f_82479_ * m.f_82479_ + m.f_82481_ * m.f_82481_;
        if (moved > 0.0025) {
            f_20883_ = approachDegrees(f_20883_, m_146908_(), 30.0F);
        }
        float limit = maxHeadTurn();
        float diff = wrapDegrees(f_20885_ - f_20883_);
        if (diff > limit) {
            f_20883_ = f_20885_ - limit;
        } else if (diff < -limit) {
            f_20883_ = f_20885_ + limit;
        }
    }

    /** How far the head may turn from the body. */
    protected float maxHeadTurn() {
        return 75.0F;
    }

    public static float wrapDegrees(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        if (d < -180.0F) {
            d += 360.0F;
        }
        return d;
    }

    /** Turns from one angle toward another by at most the step (degrees). */
    public static float approachDegrees(float from, float to, float step) {
        float d = Mth.m_14036_(wrapDegrees(to - from), -step, step);
        return from + d;
    }
}
