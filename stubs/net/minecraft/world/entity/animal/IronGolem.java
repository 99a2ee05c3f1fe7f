// Stand-in for Minecraft 1.20.1's IronGolem (the real game can't be had here): only what the mod calls,
// plus a golem's stock life (fighting its target, wandering, its swing, its poppies).
package net.minecraft.world.entity.animal;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class IronGolem extends PathfinderMob {
    private int attackAnimationTick;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0));
        f_21345_.m_25352_(7, new RandomStrollGoal(this, 0.6));
        f_21345_.m_25352_(8, new LookAtPlayerGoal(this, 6.0F));
    }

    /** getAttackAnimationTick: counts down from 10 after a swing. */
    public int m_28874_() {
        return attackAnimationTick;
    }

    /** doHurtTarget: the swing starts (entity event 4) and the hit throws the target up, less as it resists knockback. */
    @Override
    public boolean m_7327_(Entity target) {
        attackAnimationTick = 10;
        m_9236_().m_7605_(this, (byte) 4);
        boolean hit = super.m_7327_(target);
        if (hit) {
            double resistance = target instanceof LivingEntity living ? living.m_21133_(Attributes.f_22278_) : 0.0;
            target.m_20256_(target.m_20184_().m_82520_(0.0, 0.4 * Math.max(0.0, 1.0 - resistance), 0.0));
        }
        return hit;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (attackAnimationTick > 0) {
            attackAnimationTick--;
        }
    }

    /** A golem leaves up to two poppies. */
    @Override
    protected List<ItemStack> deathLoot() {
        return List.of(new ItemStack(Items.f_41940_, f_19796_.m_188503_(3)));
    }

    @Override
    protected void onHurtBy(LivingEntity attacker) {
        m_6710_(attacker);
    }

    @Override
    public boolean m_6785_(double distanceSq) {
        return false;
    }
}
