// Stand-in for Minecraft 1.20.1's PathNavigation (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Gets a mob to a position: plans a path (a list of points), then each tick steers the mob's
 * move control toward the next point. A path that makes no progress for five seconds is dropped.
 */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable private List<Vec3> path;
    private int index;
    private double speedModifier;
    @Nullable private BlockPos targetPos;
    private boolean canFloat;
    private int tick;
    private int progressTick;
    private Vec3 progressPos = Vec3.f_82478_;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** The points from the mob to the target (as far as it can get); empty when already there, null when it cannot even start. */
    @Nullable
    protected abstract List<Vec3> plan(Vec3 from, Vec3 to);

    /** moveTo(x, y, z, speed): whether a path was found (it may stop short of the target). */
    public boolean m_26519_(double x, double y, double z, double speed) {
        return moveTo(new Vec3(x, y, z), speed);
    }

    /** moveTo(entity, speed) */
    public boolean m_5624_(Entity entity, double speed) {
        return moveTo(entity.m_20182_(), speed);
    }

    private boolean moveTo(Vec3 target, double speed) {
        this.speedModifier = speed;
        BlockPos at = BlockPos.m_274446_(target);
        if (!m_26571_() && at.equals(targetPos)) {
            return true;
        }
        List<Vec3> planned = plan(mob.m_20182_(), target);
        if (planned == null) {
            m_26573_();
            return false;
        }
        path = planned;
        index = 0;
        targetPos = at;
        progressTick = tick;
        progressPos = mob.m_20182_();
        return true;
    }

    /** stop */
    public void m_26573_() {
        path = null;
        targetPos = null;
    }

    /** isDone: no path, or its end is reached. */
    public boolean m_26571_() {
        return path == null || index >= path.size();
    }

    /** setSpeedModifier */
    public void m_26517_(double speed) {
        this.speedModifier = speed;
    }

    /** setCanFloat: whether the path may lead through water (swimming). */
    public void m_7008_(boolean canFloat) {
        this.canFloat = canFloat;
    }

    protected boolean canFloat() {
        return canFloat;
    }

    /** tick: passes the points reached and steers toward the next ones. */
    public void m_7638_() {
        tick++;
        if (m_26571_()) {
            return;
        }
        Vec3 pos = mob.m_20182_();
        float w = mob.m_20205_();
        Vec3 motion = mob.m_20184_();
        double step = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        double reach = Math.max(w > 0.75F ? w / 2.0 : 0.75 - w / 2.0, step);
        while (index < path.size()) {
            Vec3 n = path.get(index);
            double dx = n.f_82479_ - pos.f_82479_;
            double dz = n.f_82481_ - pos.f_82481_;
            if (dx * dx + dz * dz < reach * reach && Math.abs(n.f_82480_ - pos.f_82480_) < 1.0) {
                index++;
            } else {
                break;
            }
        }
        while (index + 1 < path.size() && flatDistSq(pos, path.get(index + 1)) < flatDistSq(pos, path.get(index))
                && Math.abs(path.get(index + 1).f_82480_ - pos.f_82480_) < 1.0) {
            index++; // already past this point (overshot it)
        }
        if (index >= path.size()) {
            m_26573_();
            return;
        }
        Vec3 next = path.get(index);
        beforeStep(next);
        mob.m_21566_().m_6849_(next.f_82479_, next.f_82480_, next.f_82481_, speedModifier);
        if (tick - progressTick > 100) {
            if (pos.m_82557_(progressPos) < 2.25) {
                m_26573_();
            } else {
                progressTick = tick;
                progressPos = pos;
            }
        }
    }

    private static double flatDistSq(Vec3 a, Vec3 b) {
        double dx = a.f_82479_ - b.f_82479_;
        double dz = a.f_82481_ - b.f_82481_;
        return dx * dx + dz * dz;
    }

    /** Something to do before stepping toward the next point (a door to open). */
    protected void beforeStep(Vec3 next) {
    }
}
