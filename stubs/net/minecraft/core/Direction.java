// Stand-in for Minecraft 1.20.1's Direction (the real game can't be had here): only what the mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * The six block faces. Yaw convention: 0 = south (+z), 90 = west (-x), 180 = north (-z),
 * 270 = east (+x); the horizontal index ("2D value") counts the same way: 0 S, 1 W, 2 N, 3 E.
 */
public enum Direction {
    DOWN("down", -1, Axis.Y, 0, -1, 0),
    UP("up", -1, Axis.Y, 0, 1, 0),
    NORTH("north", 2, Axis.Z, 0, 0, -1),
    SOUTH("south", 0, Axis.Z, 0, 0, 1),
    WEST("west", 1, Axis.X, -1, 0, 0),
    EAST("east", 3, Axis.X, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final String name;
    private final int data2d;
    private final Axis axis;
    private final Vec3i normal;

    Direction(String name, int data2d, Axis axis, int dx, int dy, int dz) {
        this.name = name;
        this.data2d = data2d;
        this.axis = axis;
        this.normal = new Vec3i(dx, dy, dz);
    }

    /** from2DDataValue: 0 south, 1 west, 2 north, 3 east (wraps around). */
    public static Direction m_122407_(int value) {
        return BY_2D[Math.floorMod(value, 4)];
    }

    /** fromYRot: the horizontal direction nearest to a yaw in degrees. */
    public static Direction m_122364_(double yaw) {
        return m_122407_(Mth.m_14107_(yaw / 90.0 + 0.5));
    }

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getClockWise seen from above: north -> east -> south -> west. */
    public Direction m_122427_() {
        requireHorizontal();
        return m_122407_(data2d + 1);
    }

    /** getCounterClockWise seen from above: north -> west -> south -> east. */
    public Direction m_122428_() {
        requireHorizontal();
        return m_122407_(data2d + 3);
    }

    /** getStepX */
    public int m_122429_() {
        return normal.x;
    }

    /** getStepZ */
    public int m_122431_() {
        return normal.z;
    }

    /** getName: lower-case name ("north"). */
    public String m_122433_() {
        return name;
    }

    /** getAxis */
    public Axis m_122434_() {
        return axis;
    }

    /** toYRot: the yaw in degrees that faces this way (0 for up and down). */
    public float m_122435_() {
        return data2d < 0 ? 0f : data2d * 90f;
    }

    /** getNormal: the unit step toward this side. */
    public Vec3i m_122436_() {
        return normal;
    }

    private void requireHorizontal() {
        if (data2d < 0) throw new IllegalStateException("No horizontal rotation for " + name);
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis {
        X, Y, Z;

        /** isVertical */
        public boolean m_122478_() {
            return this == Y;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(faces).iterator();
        }

        /** shuffledCopy: the plane's directions in a random order. */
        public List<Direction> m_235694_(RandomSource random) {
            List<Direction> list = new ArrayList<>(Arrays.asList(faces));
            for (int i = list.size() - 1; i > 0; i--) {
                int j = random.m_188503_(i + 1);
                Direction t = list.get(i);
                list.set(i, list.get(j));
                list.set(j, t);
            }
            return list;
        }
    }
}
