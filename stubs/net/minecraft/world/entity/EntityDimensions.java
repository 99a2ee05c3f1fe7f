// Stand-in for Minecraft 1.20.1's EntityDimensions (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** An entity's collision size: width (x and z) and height. */
public class EntityDimensions {
    /** width */
    public final float f_20377_;
    /** height */
    public final float f_20378_;

    public EntityDimensions(float width, float height) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }

    /** scalable(width, height) */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height);
    }

    /** The box of this size standing at a point (feet centre). */
    public AABB makeBoundingBox(double x, double y, double z) {
        double h = f_20377_ / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + f_20378_, z + h);
    }

    @Override
    public String toString() {
        return "EntityDimensions[" + f_20377_ + " x " + f_20378_ + "]";
    }
}
