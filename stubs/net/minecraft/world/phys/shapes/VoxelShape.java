// Stand-in for Minecraft 1.20.1's VoxelShape (the real game can't be had here): a block's shape as a
// list of boxes in block-local coordinates (0..1).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty: no box at all (nothing to collide with). */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** The boxes, in block-local coordinates. */
    public List<AABB> boxes() {
        return boxes;
    }

    /** The boxes moved to a block position (world coordinates). */
    public List<AABB> boxesAt(double x, double y, double z) {
        return boxes.stream().map(b -> new AABB(b.minX + x, b.minY + y, b.minZ + z,
                b.maxX + x, b.maxY + y, b.maxZ + z)).toList();
    }

    /** Whether one box fills the whole 1x1 face of the block on that side. */
    public boolean coversFace(Direction side) {
        final double e = 1.0e-7;
        for (AABB b : boxes) {
            boolean full = switch (side.m_122434_()) {
                case X -> b.minY <= e && b.maxY >= 1 - e && b.minZ <= e && b.maxZ >= 1 - e;
                case Y -> b.minX <= e && b.maxX >= 1 - e && b.minZ <= e && b.maxZ >= 1 - e;
                case Z -> b.minX <= e && b.maxX >= 1 - e && b.minY <= e && b.maxY >= 1 - e;
            };
            if (!full) {
                continue;
            }
            boolean touches = switch (side) {
                case DOWN -> b.minY <= e;
                case UP -> b.maxY >= 1 - e;
                case NORTH -> b.minZ <= e;
                case SOUTH -> b.maxZ >= 1 - e;
                case WEST -> b.minX <= e;
                case EAST -> b.maxX >= 1 - e;
            };
            if (touches) {
                return true;
            }
        }
        return false;
    }

    /** Whether the shape fills the whole block. */
    public boolean isFullBlock() {
        for (Direction d : Direction.values()) {
            if (!coversFace(d)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
