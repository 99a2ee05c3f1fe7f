// Stand-in for Minecraft 1.20.1's AABB (the real game can't be had here): only what the mod calls.
package net.minecraft.world.phys;

/**
 * An immutable axis-aligned box. The readable bounds are for the rest of the stand-in (entity
 * boxes, entity searches); the mod itself only builds and grows boxes.
 */
public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    /** The box spanned by two corner points. */
    public AABB(Vec3 a, Vec3 b) {
        this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
    }

    /** ofSize(centre, xSize, ySize, zSize): a box of those full sizes centred on the point. */
    public static AABB m_165882_(Vec3 c, double xSize, double ySize, double zSize) {
        return new AABB(c.f_82479_ - xSize / 2, c.f_82480_ - ySize / 2, c.f_82481_ - zSize / 2,
                c.f_82479_ + xSize / 2, c.f_82480_ + ySize / 2, c.f_82481_ + zSize / 2);
    }

    /** inflate(dx, dy, dz): grown by each amount on both sides of its axis. */
    public AABB m_82377_(double dx, double dy, double dz) {
        return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    /** inflate(d): grown by d on every side. */
    public AABB m_82400_(double d) {
        return m_82377_(d, d, d);
    }

    /** Whether the two boxes overlap (touching faces do not count); for entity searches. */
    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
