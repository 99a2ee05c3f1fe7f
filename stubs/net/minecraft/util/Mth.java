// Stand-in for Minecraft 1.20.1's Mth (the real game can't be had here): only what the mod calls.
package net.minecraft.util;

/** Small math helpers. */
public final class Mth {
    private Mth() {
    }

    /** sin of an angle in radians. */
    public static float m_14031_(float radians) {
        return (float) Math.sin(radians);
    }

    /** cos of an angle in radians. */
    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    /** floor to int. */
    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }

    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    /** clamp(double) */
    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    /** atan2(y, x) in radians. */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    /** lerp(t, from, to) */
    public static float m_14179_(float t, float from, float to) {
        return from + t * (to - from);
    }
}
