// Stand-in for Minecraft 1.20.1's RenderSystem (the real game can't be had here): only what the mod
// calls; there is no GPU, so it only keeps the state asked for.
package com.mojang.blaze3d.systems;

/** Global draw state. */
public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {}

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    /** The usual alpha blending; the stand-in has only that one. */
    public static void defaultBlendFunc() {
    }

}
