// Stand-in for Minecraft 1.20.1's FogRenderer (the real game can't be had here): the mod reads its fog
// modes; the stand-in client uses it to post the fog events of each frame.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

/** Works out the fog of a frame: distances and colour, as the fog events leave them. */
public final class FogRenderer {
    /** Which fog is being set up: the sky's or the terrain's. */
    public enum FogMode { FOG_SKY, FOG_TERRAIN }

    private FogRenderer() {}

    /**
     * Posts RenderFog with the default distances for the render distance (blocks); returns
     * {near, far}: the listeners' values if one cancelled the event, else the defaults.
     */
    public static float[] setupFog(Camera camera, FogMode mode, float renderDistance, float partialTick) {
        float far = renderDistance;
        float near = mode == FogMode.FOG_SKY ? 0.0F : far - Math.max(4.0F, Math.min(64.0F, far / 10.0F));
        ViewportEvent.RenderFog event = new ViewportEvent.RenderFog(mode, camera.fluid(), camera, partialTick, near, far);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return new float[] {event.getNearPlaneDistance(), event.getFarPlaneDistance()};
        }
        return new float[] {near, far};
    }

    /** Posts ComputeFogColor; returns {r, g, b} as the listeners left them. */
    public static float[] computeFogColor(Camera camera, float partialTick, float red, float green, float blue) {
        ViewportEvent.ComputeFogColor event = new ViewportEvent.ComputeFogColor(camera, partialTick, red, green, blue);
        MinecraftForge.EVENT_BUS.post(event);
        return new float[] {event.getRed(), event.getGreen(), event.getBlue()};
    }
}
