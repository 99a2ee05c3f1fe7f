// Stand-in for Minecraft 1.20.1's AvoidEntityGoal (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/**
 * Flees from the nearest visible entity of a class within a distance: walks to a point away from
 * it, faster while it is within seven blocks.
 */
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    private final PathfinderMob mob;
    private final Class<T> avoidClass;
    private final float maxDist;
    private final double walkSpeed;
    private final double sprintSpeed;
    @Nullable private T toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeed = walkSpeed;
        this.sprintSpeed = sprintSpeed;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        List<T> near = mob.m_9236_().m_6443_(avoidClass, mob.m_20191_().m_82377_(maxDist, 3.0, maxDist),
                e -> e.m_6084_() && e != mob && mob.m_142582_(e) && mob.m_20270_(e) <= maxDist);
        toAvoid = near.stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        if (toAvoid == null) {
            return false;
        }
        for (int attempt = 0; attempt < 10; attempt++) {
            Vec3 away = awayPoint(attempt);
            if (away.m_82557_(toAvoid.m_20182_()) > mob.m_20280_(toAvoid)
                    && mob.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, walkSpeed)) {
                return true;
            }
        }
        return false;
    }

    /** A point some blocks away from the threat, turned a little more to the side on each attempt. */
    private Vec3 awayPoint(int attempt) {
        Vec3 from = mob.m_20182_();
        Vec3 dir = from.m_82546_(toAvoid.m_20182_());
        dir = new Vec3(dir.f_82479_, 0, dir.f_82481_);
        if (dir.m_82556_() < 1.0E-4) {
            dir = new Vec3(1, 0, 0);
        }
        double angle = (mob.m_217043_().m_188500_() - 0.5) * Math.PI * attempt / 10.0;
        Vec3 d = dir.m_82541_();
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        Vec3 turned = new Vec3(d.f_82479_ * cos - d.f_82481_ * sin, 0, d.f_82479_ * sin + d.f_82481_ * cos);
        return from.m_82549_(turned.m_82490_(maxDist * 0.8 + mob.m_217043_().m_188503_(4)));
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8041_() {
        toAvoid = null;
    }

    @Override
    public void m_8037_() {
        if (toAvoid != null) {
            mob.m_21573_().m_26517_(mob.m_20280_(toAvoid) < 49.0 ? sprintSpeed : walkSpeed);
        }
    }
}
