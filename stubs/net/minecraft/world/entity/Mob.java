// Stand-in for Minecraft 1.20.1's Mob (the real game can't be had here): only what the mod calls,
// plus the AI tick (goals, navigation, controls), despawning, leashes and ambient sounds.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

/**
 * A body with a mind: goal selectors, path navigation and the move/look/jump controls. Its
 * serverAiStep runs, in order: despawn check, target goals, goals, navigation,
 * customServerAiStep, then the move, look and jump controls.
 */
public abstract class Mob extends LivingEntity {
    /** goalSelector */
    public final GoalSelector f_21345_ = new GoalSelector();
    /** targetSelector */
    public final GoalSelector f_21346_ = new GoalSelector();
    /** xpReward */
    protected int f_21364_;

    private final LookControl lookControl;
    private final MoveControl moveControl;
    private final JumpControl jumpControl;
    private final PathNavigation navigation;
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean aggressive;
    private int ambientSoundTime;
    @Nullable private Entity leashHolder;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = m_6037_(level);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    /** createMobAttributes: the attributes every mob has. */
    public static AttributeSupplier.Builder m_21552_() {
        return new AttributeSupplier.Builder()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22284_)
                .m_22268_(Attributes.f_22277_, 16.0)
                .m_22266_(Attributes.f_22282_);
    }

    /** createNavigation: walking navigation. */
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    /** registerGoals: each kind adds its goals here (called from the constructor on the server). */
    protected void m_8099_() {
    }

    // ------------------------------------------------------------------ controls

    /** getNavigation */
    public PathNavigation m_21573_() {
        return navigation;
    }

    /** getLookControl */
    public LookControl m_21563_() {
        return lookControl;
    }

    /** getMoveControl */
    public MoveControl m_21566_() {
        return moveControl;
    }

    /** getJumpControl */
    public JumpControl m_21569_() {
        return jumpControl;
    }

    /** setPathfindingMalus: how much a path avoids that kind of ground; negative keeps it out. */
    public void m_21441_(BlockPathTypes type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    /** getPathfindingMalus */
    public float m_21439_(BlockPathTypes type) {
        Float m = pathfindingMalus.get(type);
        return m != null ? m : type.getMalus();
    }

    /** getMaxHeadXRot: how far the head tips up or down. */
    public int m_8132_() {
        return 40;
    }

    /** getMaxHeadYRot: how far the head turns from the body. */
    public int m_8085_() {
        return 75;
    }

    /** getHeadRotSpeed: degrees per tick the head turns back when it has nothing to look at. */
    public int m_21529_() {
        return 10;
    }

    @Override
    protected float maxHeadTurn() {
        return m_8085_();
    }

    /** setSpeed: also sets the forward input, as a mob walks where it faces. */
    @Override
    public void m_7910_(float speed) {
        super.m_7910_(speed);
        this.f_20902_ = speed;
    }

    /** setZza: forward input. */
    public void setZza(float zza) {
        this.f_20902_ = zza;
    }

    /** setXxa: sideways input. */
    public void setXxa(float xxa) {
        this.f_20900_ = xxa;
    }

    // ------------------------------------------------------------------ target, flags

    /** getTarget */
    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget */
    public void m_6710_(@Nullable LivingEntity target) {
        this.target = target;
    }

    /** isAggressive: set while it is attacking (angry look). */
    public boolean m_21660_() {
        return aggressive;
    }

    /** setAggressive */
    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /** setNoAi: the mob neither thinks nor walks. */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    /** isNoAi */
    public boolean m_21525_() {
        return noAi;
    }

    /** setPersistenceRequired: never despawns. */
    public void m_21530_() {
        this.persistenceRequired = true;
    }

    /** requiresCustomPersistence: kept for a reason of its own (a leash holds it). */
    public boolean m_142391_() {
        return m_21523_();
    }

    /** removeWhenFarAway(distSq): may despawn when no player is near. */
    public boolean m_6785_(double distanceSq) {
        return true;
    }

    /**
     * checkDespawn: gone in peaceful if hostile; otherwise, unless persistent, gone at once beyond
     * 128 blocks of every player, or now and then beyond 32.
     */
    public void m_6043_() {
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL && m_6095_().m_20674_() == MobCategory.MONSTER) {
            m_146870_();
            return;
        }
        if (persistenceRequired || m_142391_()) {
            return;
        }
        Player nearest = m_9236_().m_45930_(this, -1.0);
        if (nearest == null) {
            return;
        }
        double d = nearest.m_20280_(this);
        if (d > 128.0 * 128.0 && m_6785_(d)) {
            m_146870_();
        } else if (d > 32.0 * 32.0 && f_19796_.m_188503_(800) == 0 && m_6785_(d)) {
            m_146870_();
        }
    }

    // ------------------------------------------------------------------ leash

    /** canBeLeashed(player) */
    public boolean m_6573_(Player player) {
        return !m_21523_();
    }

    /** isLeashed */
    public boolean m_21523_() {
        return leashHolder != null;
    }

    /** A leashed mob follows its holder; too far (or the holder gone) and the leash breaks. */
    private void tickLeash() {
        if (leashHolder == null) {
            return;
        }
        if (!leashHolder.m_6084_() || leashHolder.m_9236_() != m_9236_() || m_20270_(leashHolder) > 10.0F) {
            leashHolder = null;
            return;
        }
        if (m_20270_(leashHolder) > 6.0F) {
            navigation.m_5624_(leashHolder, 1.0);
        }
    }

    // ------------------------------------------------------------------ interaction

    /** interact: a lead ties the mob (when canBeLeashed agrees); otherwise mobInteract decides. */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!m_6084_()) {
            return InteractionResult.PASS;
        }
        if (leashHolder == player) {
            leashHolder = null;
            return InteractionResult.SUCCESS;
        }
        ItemStack held = player.m_21120_(hand);
        if (held.m_150930_(Items.f_42655_) && m_6573_(player)) {
            leashHolder = player;
            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
            }
            return InteractionResult.SUCCESS;
        }
        return m_6071_(player, hand);
    }

    /** mobInteract: what this kind of mob does when right-clicked. */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ------------------------------------------------------------------ attack

    /** doHurtTarget: a melee hit with the attack damage, and the attack knockback. */
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hit) {
            double push = m_21133_(Attributes.f_22282_);
            if (push > 0 && target instanceof LivingEntity living) {
                float yaw = m_146908_() * ((float) Math.PI / 180.0F);
                living.m_147240_(push * 0.5, Math.sin(yaw), -Math.cos(yaw));
            }
            m_19970_(this, target);
        }
        return hit;
    }

    // ------------------------------------------------------------------ sounds

    /** getAmbientSound */
    @Nullable
    protected SoundEvent m_7515_() {
        return null;
    }

    /** getAmbientSoundInterval: ticks between ambient sounds on average. */
    public int m_8100_() {
        return 80;
    }

    /** playAmbientSound */
    public void m_8032_() {
        SoundEvent sound = m_7515_();
        if (sound != null) {
            m_5496_(sound, m_6121_(), m_6100_());
        }
    }

    // ------------------------------------------------------------------ tick

    @Override
    protected void baseTick() {
        super.baseTick();
        if (m_6084_() && !m_9236_().f_46443_ && f_19796_.m_188503_(1000) < ambientSoundTime++) {
            ambientSoundTime = -m_8100_();
            m_8032_();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && m_6084_()) {
            tickLeash();
        }
    }

    /**
     * serverAiStep: despawn check, then (unless noAi) the target and goal selectors, navigation,
     * customServerAiStep, and the move, look and jump controls.
     */
    @Override
    protected void m_6140_() {
        m_6043_();
        if (m_213877_() || noAi) {
            return;
        }
        if (target != null && (!target.m_6084_() || target.m_9236_() != m_9236_())) {
            target = null;
        }
        boolean fullTick = (f_19797_ + m_19879_()) % 2 == 0 || f_19797_ <= 1;
        if (fullTick) {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        } else {
            f_21346_.tickRunningGoals(false);
            f_21345_.tickRunningGoals(false);
        }
        navigation.m_7638_();
        m_8024_();
        moveControl.m_8126_();
        lookControl.m_8128_();
        jumpControl.m_8124_();
    }

    /** customServerAiStep: each kind's own server thinking, after goals and navigation. */
    protected void m_8024_() {
    }

    @Override
    public void m_7023_(Vec3 input) {
        if (noAi) {
            input = Vec3.f_82478_;
        }
        super.m_7023_(input);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hit = super.m_6469_(source, amount);
        if (hit && !m_21224_() && source.m_7639_() instanceof LivingEntity attacker && attacker != this) {
            onHurtBy(attacker);
        }
        return hit;
    }

    /** A hook for kinds that react to who hurt them (a wolf defends itself). */
    protected void onHurtBy(LivingEntity attacker) {
    }
}
