// Stand-in for Minecraft 1.20.1's PoseStack (the real game can't be had here): only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of model transforms (position matrix plus normal matrix), as JOML matrices. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        stack.getLast().pose.translate(x, y, z);
    }

    /** scale; the normal matrix takes the inverse scale so normals stay perpendicular */
    public void m_85841_(float x, float y, float z) {
        Pose p = stack.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) p.normal.scale(-1.0F);
            return;
        }
        float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
        float n = (float) Math.cbrt(Math.abs(ix * iy * iz));
        p.normal.scale(ix / n, iy / n, iz / n);
    }

    /** mulPose: rotate by a quaternion */
    public void m_252781_(Quaternionf rotation) {
        Pose p = stack.getLast();
        p.pose.rotate(rotation);
        p.normal.rotate(rotation);
    }

    /** pushPose: a copy of the current transform goes on top */
    public void m_85836_() {
        Pose p = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    /** popPose */
    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("PoseStack popped past its base");
        stack.removeLast();
    }

    /** last: the current transform */
    public Pose m_85850_() {
        return stack.getLast();
    }

    /** Whether every push has been popped (a renderer that leaks a push fails this). */
    public boolean clear() {
        return stack.size() == 1;
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** the position matrix */
        public Matrix4f m_252922_() {
            return pose;
        }

        /** the normal matrix */
        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
