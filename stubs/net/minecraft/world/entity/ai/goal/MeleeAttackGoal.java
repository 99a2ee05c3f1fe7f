// Stand-in for Minecraft 1.20.1's MeleeAttackGoal (the real game can't be had here): the stock goal
// with which a mob runs at its target and hits it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Chases the mob's target and hits it when within reach, once a second. */
public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private int repath;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_() && !t.m_5833_();
    }

    @Override
    public void m_8056_() {
        repath = 0;
        cooldown = 0;
        mob.m_21561_(true);
    }

    @Override
    public void m_8041_() {
        mob.m_21561_(false);
        mob.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity t = mob.m_5448_();
        if (t == null) {
            return;
        }
        mob.m_21563_().m_24960_(t, 30.0F, 30.0F);
        if (--repath <= 0) {
            repath = 10;
            mob.m_21573_().m_5624_(t, speed);
        }
        if (cooldown > 0) {
            cooldown--;
        }
        double reachSq = mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + t.m_20205_();
        if (cooldown == 0 && mob.m_20280_(t) <= reachSq) {
            cooldown = 20;
            mob.m_7327_(t);
        }
    }
}
