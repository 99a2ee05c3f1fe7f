// Stand-in for Minecraft 1.20.1's Camera (the real game can't be had here): where the frame is seen from.
package net.minecraft.client;

import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** The viewpoint: position, yaw and pitch (degrees) and what it is inside. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private FogType fluid = FogType.NONE;

    public void set(Vec3 position, float yRot, float xRot, FogType fluid) {
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
        this.fluid = fluid;
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    /** getYRot: yaw in degrees */
    public float m_90590_() {
        return yRot;
    }

    /** Turns a quad facing +z to face the camera (particles). */
    public Quaternionf rotation() {
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
    }

    public FogType fluid() {
        return fluid;
    }
}
