// Stand-in for Minecraft 1.20.1's RenderTarget (the real game can't be had here): a frame buffer's size
// and the colour it is cleared to. Nothing is drawn into it, so what it holds is its clear colour.
package com.mojang.blaze3d.pipeline;

/** A frame buffer: width and height in pixels, and its clear colour (0xRRGGBB). */
public class RenderTarget {
    private int width;
    private int height;
    private int clearColor;

    public RenderTarget(int width, int height) {
        resize(width, height);
    }

    public final void resize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Bad frame size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /** The colour the frame is cleared to, from 0..1 components. */
    public void setClearColor(float red, float green, float blue) {
        clearColor = channel(red) << 16 | channel(green) << 8 | channel(blue);
    }

    public int clearColor() {
        return clearColor;
    }

    private static int channel(float c) {
        return Math.round(Math.max(0.0F, Math.min(1.0F, c)) * 255.0F);
    }
}
