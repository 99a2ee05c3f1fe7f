// Stand-in for Minecraft 1.20.1's FollowOwnerGoal (the real game can't be had here): the stock goal
// that keeps a tamed animal with its owner.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/**
 * Walks after the owner once farther than the start distance, until within the stop distance;
 * twelve or more blocks behind, it teleports to a free spot next to the owner.
 */
public class FollowOwnerGoal extends Goal {
    private final TamableAnimal mob;
    private final double speed;
    private final float startDistance;
    private final float stopDistance;
    @Nullable private LivingEntity owner;
    private int repath;

    public FollowOwnerGoal(TamableAnimal mob, double speed, float startDistance, float stopDistance) {
        this.mob = mob;
        this.speed = speed;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity o = mob.m_269323_();
        if (o == null || o.m_5833_() || mob.m_21827_() || mob.m_20270_(o) < startDistance) {
            return false;
        }
        owner = o;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return owner != null && owner.m_6084_() && !mob.m_21827_() && mob.m_20270_(owner) > stopDistance;
    }

    @Override
    public void m_8056_() {
        repath = 0;
    }

    @Override
    public void m_8041_() {
        owner = null;
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        mob.m_21563_().m_24960_(owner, 10.0F, mob.m_8132_());
        if (--repath > 0) {
            return;
        }
        repath = 10;
        if (mob.m_20270_(owner) >= 12.0F) {
            teleportToOwner();
        } else {
            mob.m_21573_().m_5624_(owner, speed);
        }
    }

    private void teleportToOwner() {
        for (int i = 0; i < 10; i++) {
            int dx = mob.m_217043_().m_188503_(7) - 3;
            int dz = mob.m_217043_().m_188503_(7) - 3;
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) {
                continue;
            }
            double x = Math.floor(owner.m_20185_()) + dx + 0.5;
            double z = Math.floor(owner.m_20189_()) + dz + 0.5;
            double y = owner.m_20186_();
            if (mob.fitsAt(x, y, z)) {
                mob.m_7678_(x, y, z, mob.m_146908_(), mob.m_146909_());
                mob.m_21573_().m_26573_();
                return;
            }
        }
    }
}
