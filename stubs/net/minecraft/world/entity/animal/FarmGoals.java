// Stand-in helper for Minecraft 1.20.1's farm animals (the real game can't be had here): the stock
// goals they share.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;

/** Swim, run off when hurt, wander, watch players. */
final class FarmGoals {
    private FarmGoals() {}

    static void add(PathfinderMob mob, double panicSpeed) {
        mob.f_21345_.m_25352_(0, new FloatGoal(mob));
        mob.f_21345_.m_25352_(1, new PanicGoal(mob, panicSpeed));
        mob.f_21345_.m_25352_(6, new RandomStrollGoal(mob, 1.0));
        mob.f_21345_.m_25352_(7, new LookAtPlayerGoal(mob, 6.0F));
    }
}
