// Stand-in for Minecraft 1.20.1's Wolf (the real game can't be had here): only what the mod calls,
// plus a wolf's stock life: taming with bones, sitting on order, following its owner, wandering,
// and biting back at whoever hurts it.
package net.minecraft.world.entity.animal;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.AnimalTameEvent;

public class Wolf extends TamableAnimal {
    private boolean interested;
    private DyeColor collarColor = DyeColor.RED;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /** createAttributes: a wild wolf's speed, health and bite. */
    public static AttributeSupplier.Builder m_30425_() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22276_, 8.0)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(2, new SitWhenOrderedToGoal(this));
        f_21345_.m_25352_(5, new MeleeAttackGoal(this, 1.0));
        f_21345_.m_25352_(6, new FollowOwnerGoal(this, 1.0, 10.0F, 2.0F));
        f_21345_.m_25352_(8, new RandomStrollGoal(this, 1.0));
        f_21345_.m_25352_(10, new LookAtPlayerGoal(this, 8.0F));
    }

    /** setIsInterested: tilts the head (begging, or puzzled). */
    public void m_30444_(boolean interested) {
        this.interested = interested;
    }

    public boolean isInterested() {
        return interested;
    }

    /** getCollarColor */
    public DyeColor m_30428_() {
        return collarColor;
    }

    /** setCollarColor */
    public void m_30397_(DyeColor color) {
        this.collarColor = color;
    }

    /** Whether the wolf sits (or lies) right now, as its model shows it. */
    public boolean m_30429_() {
        return m_21825_();
    }

    /** setTame: a tamed wolf has 20 health and a stronger bite. */
    @Override
    public void m_7105_(boolean tame) {
        super.m_7105_(tame);
        AttributeInstance health = m_21051_(Attributes.f_22276_);
        if (health != null) {
            health.m_22100_(tame ? 20.0 : 8.0);
            if (tame) {
                m_21153_(20.0F);
            }
        }
        AttributeInstance bite = m_21051_(Attributes.f_22281_);
        if (bite != null) {
            bite.m_22100_(tame ? 4.0 : 2.0);
        }
    }

    /**
     * mobInteract: a bone tames a wild wolf one time in three (unless AnimalTameEvent is
     * cancelled); the owner feeds it meat when hurt, or otherwise tells it to sit or stand.
     */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        boolean creative = player.m_150110_().f_35937_;
        if (!m_21824_()) {
            if (!held.m_150930_(Items.f_42500_) || m_5448_() != null) {
                return InteractionResult.PASS;
            }
            if (!creative) {
                held.m_41774_(1);
            }
            if (f_19796_.m_188503_(3) == 0 && !MinecraftForge.EVENT_BUS.post(new AnimalTameEvent(this, player))) {
                m_21828_(player);
                m_21573_().m_26573_();
                m_6710_(null);
                m_21839_(true);
                m_9236_().m_7605_(this, (byte) 7);
            } else {
                m_9236_().m_7605_(this, (byte) 6);
            }
            return InteractionResult.SUCCESS;
        }
        if (!m_21830_(player)) {
            return InteractionResult.PASS;
        }
        FoodProperties food = held.m_41619_() ? null : held.m_41720_().m_41473_();
        if (food != null && food.m_38746_() && m_21223_() < m_21233_()) {
            if (!creative) {
                held.m_41774_(1);
            }
            m_5634_(food.nutrition());
            return InteractionResult.SUCCESS;
        }
        m_21839_(!m_21827_());
        f_20899_ = false;
        m_21573_().m_26573_();
        m_6710_(null);
        return InteractionResult.SUCCESS;
    }

    /** A hurt wolf gets up and bites back, unless its owner hurt it. */
    @Override
    protected void onHurtBy(LivingEntity attacker) {
        m_21839_(false);
        if (!m_21830_(attacker)) {
            m_6710_(attacker);
        }
    }

    @Override
    protected void m_8024_() {
        LivingEntity target = m_5448_();
        if (target != null && m_20270_(target) > 24.0F) {
            m_6710_(null);
        }
    }

    /** getAmbientSound: growls with a target, whines when tame and hurt, pants now and then. */
    @Nullable
    @Override
    protected SoundEvent m_7515_() {
        if (m_5448_() != null) {
            return SoundEvents.f_12619_;
        }
        if (f_19796_.m_188503_(3) == 0) {
            return m_21824_() && m_21223_() < 10.0F ? SoundEvents.f_12625_ : SoundEvents.f_12622_;
        }
        return SoundEvents.f_12617_;
    }
}
