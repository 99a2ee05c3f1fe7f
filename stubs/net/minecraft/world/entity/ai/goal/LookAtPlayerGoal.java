// Stand-in for Minecraft 1.20.1's LookAtPlayerGoal (the real game can't be had here): the stock goal
// with which mobs watch a nearby player for a moment.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Now and then looks at the nearest player within the distance for two to four seconds. */
public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final float distance;
    @Nullable private Player player;
    private int time;

    public LookAtPlayerGoal(Mob mob, float distance) {
        this.mob = mob;
        this.distance = distance;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= 0.02F) {
            return false;
        }
        player = mob.m_9236_().m_45930_(mob, distance);
        return player != null;
    }

    @Override
    public boolean m_8045_() {
        return player != null && player.m_6084_() && mob.m_20270_(player) <= distance && time > 0;
    }

    @Override
    public void m_8056_() {
        time = 40 + mob.m_217043_().m_188503_(40);
    }

    @Override
    public void m_8041_() {
        player = null;
    }

    @Override
    public void m_8037_() {
        if (player != null) {
            mob.m_21563_().m_24960_(player, 10.0F, mob.m_8132_());
        }
        time--;
    }
}
