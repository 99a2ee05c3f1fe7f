// Stand-in for Minecraft 1.20.1's LookControl (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Turns the head toward a point for a couple of ticks after it is asked to, at the given speeds;
 * with nothing to look at the head turns back to the body. The head stays within the mob's
 * maximum head yaw of the body and its maximum head pitch.
 */
public class LookControl {
    private final Mob mob;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;
    private int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt(entity, yMaxRotSpeed, xMaxRotAngle): at the entity's eyes. */
    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    /** setLookAt(x, y, z, yMaxRotSpeed, xMaxRotAngle) */
    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    /** tick */
    public void m_8128_() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.m_20185_();
            double dy = wantedY - mob.m_20188_();
            double dz = wantedZ - mob.m_20189_();
            double flat = Math.sqrt(dx * dx + dz * dz);
            if (flat > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
                float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                float pitch = (float) -(Math.atan2(dy, flat) * (180.0 / Math.PI));
                mob.f_20885_ = LivingEntity.approachDegrees(mob.f_20885_, yaw, yMaxRotSpeed);
                mob.m_146926_(LivingEntity.approachDegrees(mob.m_146909_(), pitch, xMaxRotAngle));
            }
        } else {
            mob.f_20885_ = LivingEntity.approachDegrees(mob.f_20885_, mob.f_20883_, mob.m_21529_());
            mob.m_146926_(LivingEntity.approachDegrees(mob.m_146909_(), 0.0F, mob.m_21529_()));
        }
        float limit = mob.m_8085_();
        float diff = LivingEntity.wrapDegrees(mob.f_20885_ - mob.f_20883_);
        if (diff > limit) {
            mob.f_20885_ = mob.f_20883_ + limit;
        } else if (diff < -limit) {
            mob.f_20885_ = mob.f_20883_ - limit;
        }
        float maxPitch = mob.m_8132_();
        mob.m_146926_(Math.max(-maxPitch, Math.min(maxPitch, mob.m_146909_())));
    }
}
