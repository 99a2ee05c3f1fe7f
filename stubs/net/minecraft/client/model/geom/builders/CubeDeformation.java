// Stand-in for Minecraft 1.20.1's CubeDeformation (the real game can't be had here): only what the mod calls.
package net.minecraft.client.model.geom.builders;

/** How far a box is grown on every side, in pixels (outer skin layers). */
public class CubeDeformation {
    final float grow;

    public CubeDeformation(float grow) {
        this.grow = grow;
    }
}
