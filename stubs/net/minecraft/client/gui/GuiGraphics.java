// Stand-in for Minecraft 1.20.1's GuiGraphics (the real game can't be had here): only what the mod
// calls. Each rectangle is written as one quad (4 vertices) into the buffer it was given.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** Draws screen-space rectangles: textured blits, flat fills and vertical gradients. */
public class GuiGraphics {
    private static final RenderType FILL = RenderType.of("gui", null);
    private static final int FULL_BRIGHT = 0xF000F0;

    private final MultiBufferSource buffers;
    private final float[] color = {1.0F, 1.0F, 1.0F, 1.0F};

    public GuiGraphics(MultiBufferSource buffers) {
        this.buffers = buffers;
    }

    /** setColor: tint for the blits that follow */
    public void m_280246_(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    /** blit: a width × height piece of the texture from (u, v), on a texture of the given size */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int texWidth, int texHeight) {
        quad(RenderType.of("gui_textured", texture), x, y, x + width, y + height, color, color,
                u / texWidth, v / texHeight, (u + width) / texWidth, (v + height) / texHeight);
    }

    /** fill: a flat ARGB rectangle */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        float[] c = argb(argb);
        quad(FILL, x1, y1, x2, y2, c, c, 0, 0, 1, 1);
    }

    /** fillGradient: from the top colour to the bottom one */
    public void m_280024_(int x1, int y1, int x2, int y2, int argbTop, int argbBottom) {
        quad(FILL, x1, y1, x2, y2, argb(argbTop), argb(argbBottom), 0, 0, 1, 1);
    }

    private static float[] argb(int c) {
        return new float[] {(c >> 16 & 255) / 255.0F, (c >> 8 & 255) / 255.0F, (c & 255) / 255.0F,
            (c >>> 24) / 255.0F};
    }

    private void quad(RenderType type, float x1, float y1, float x2, float y2, float[] top, float[] bottom,
            float u1, float v1, float u2, float v2) {
        VertexConsumer b = buffers.m_6299_(type);
        int o = OverlayTexture.f_118083_;
        b.m_5954_(x1, y1, 0, top[0], top[1], top[2], top[3], u1, v1, o, FULL_BRIGHT, 0, 0, 1);
        b.m_5954_(x1, y2, 0, bottom[0], bottom[1], bottom[2], bottom[3], u1, v2, o, FULL_BRIGHT, 0, 0, 1);
        b.m_5954_(x2, y2, 0, bottom[0], bottom[1], bottom[2], bottom[3], u2, v2, o, FULL_BRIGHT, 0, 0, 1);
        b.m_5954_(x2, y1, 0, top[0], top[1], top[2], top[3], u2, v1, o, FULL_BRIGHT, 0, 0, 1);
    }
}
