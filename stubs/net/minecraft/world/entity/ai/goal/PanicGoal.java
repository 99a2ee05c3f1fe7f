// Stand-in for Minecraft 1.20.1's PanicGoal (the real game can't be had here): the stock goal with
// which a hurt animal runs off.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

/** Just hurt: runs fast to a random spot a few blocks away. */
public class PanicGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;

    public PanicGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.f_20916_ <= 0) {
            return false;
        }
        double angle = mob.m_217043_().m_188500_() * Math.PI * 2.0;
        double dist = 4.0 + mob.m_217043_().m_188500_() * 4.0;
        return mob.m_21573_().m_26519_(mob.m_20185_() + Math.cos(angle) * dist, mob.m_20186_(),
                mob.m_20189_() + Math.sin(angle) * dist, speed);
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().m_26571_();
    }
}
