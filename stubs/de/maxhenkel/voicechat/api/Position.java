// Stand-in for the Simple Voice Chat API (it can't be had here): only what the mod calls.
package de.maxhenkel.voicechat.api;

/** A point in a level, in blocks. */
public final class Position {
    private final double x;
    private final double y;
    private final double z;

    public Position(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
