// Stand-in for Minecraft 1.20.1's SitWhenOrderedToGoal (the real game can't be had here): the stock
// goal that keeps a tamed animal sitting while it is ordered to.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.TamableAnimal;

/** A tamed animal told to sit stops, sits, and stays until told otherwise. */
public class SitWhenOrderedToGoal extends Goal {
    private final TamableAnimal mob;

    public SitWhenOrderedToGoal(TamableAnimal mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return mob.m_21824_() && mob.m_21827_() && !mob.m_20069_() && mob.m_20096_();
    }

    @Override
    public boolean m_8045_() {
        return mob.m_21827_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26573_();
        mob.m_21837_(true);
    }

    @Override
    public void m_8041_() {
        mob.m_21837_(false);
    }
}
