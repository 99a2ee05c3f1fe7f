// Stand-in for Minecraft 1.20.1's MoveControl (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Walks the body toward the wanted position the navigation gives it each tick: turns toward it,
 * sets the walking speed, and jumps when the position is higher than the body can step. Or, after
 * strafe(), walks forward/backward and sideways without turning.
 */
public class MoveControl {
    private enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }

    private final Mob mob;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private double speedModifier;
    private float strafeForwards;
    private float strafeRight;
    private Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /** setWantedPosition(x, y, z, speedModifier) */
    public void m_6849_(double x, double y, double z, double speedModifier) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speedModifier;
        if (operation != Operation.JUMPING) {
            operation = Operation.MOVE_TO;
        }
    }

    /** strafe(forwards, right): for this tick, walk backward/forward and sideways at a slow pace. */
    public void m_24988_(float forwards, float right) {
        this.operation = Operation.STRAFE;
        this.strafeForwards = forwards;
        this.strafeRight = right;
        this.speedModifier = 0.25;
    }

    /** tick */
    public void m_8126_() {
        float base = (float) mob.m_21133_(Attributes.f_22279_);
        switch (operation) {
            case STRAFE -> {
                mob.m_7910_((float) (speedModifier * base));
                mob.setZza(strafeForwards);
                mob.setXxa(strafeRight);
                operation = Operation.WAIT;
            }
            case MOVE_TO -> {
                operation = Operation.WAIT;
                double dx = wantedX - mob.m_20185_();
                double dy = wantedY - mob.m_20186_();
                double dz = wantedZ - mob.m_20189_();
                if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
                    mob.setZza(0.0F);
                    return;
                }
                float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                mob.m_146922_(LivingEntity.approachDegrees(mob.m_146908_(), yaw, 90.0F));
                mob.m_7910_((float) (speedModifier * base));
                double reach = Math.max(1.0, mob.m_20205_());
                if (dy > mob.m_274421_() && dx * dx + dz * dz < reach * reach) {
                    mob.m_21569_().m_24901_();
                    operation = Operation.JUMPING;
                }
            }
            case JUMPING -> {
                mob.m_7910_((float) (speedModifier * base));
                if (mob.m_20096_()) {
                    operation = Operation.WAIT;
                }
            }
            case WAIT -> mob.setZza(0.0F);
        }
    }
}
