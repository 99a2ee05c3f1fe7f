// Stand-in for Minecraft 1.20.1's GameRenderer (the real game can't be had here): holds the camera each
// frame is seen from.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Renders the world; the stand-in keeps only its camera. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    /** getMainCamera */
    public Camera m_109153_() {
        return mainCamera;
    }
}
