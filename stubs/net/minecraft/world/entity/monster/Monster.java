// Stand-in for Minecraft 1.20.1's Monster (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A hostile mob: its sounds are hostile, and it hunts the nearest player it can see, wandering otherwise. */
public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0));
        f_21345_.m_25352_(7, new RandomStrollGoal(this, 1.0));
        f_21345_.m_25352_(8, new LookAtPlayerGoal(this, 8.0F));
    }

    @Override
    protected void m_8024_() {
        huntPlayers(16.0);
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.HOSTILE;
    }

    /** Takes the nearest visible player (not creative) within the range as its target, or drops a lost one. */
    protected void huntPlayers(double range) {
        LivingEntity target = m_5448_();
        if (target != null && m_20270_(target) > range * 1.5) {
            m_6710_(null);
            target = null;
        }
        if (target == null && f_19797_ % 10 == 0) {
            Player p = m_9236_().m_45930_(this, range);
            if (p != null && !p.m_150110_().f_35937_ && m_142582_(p)) {
                m_6710_(p);
            }
        }
    }

    @Override
    protected void onHurtBy(LivingEntity attacker) {
        m_6710_(attacker);
    }
}
