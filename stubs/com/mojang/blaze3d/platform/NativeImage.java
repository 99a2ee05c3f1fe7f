// Stand-in for Minecraft 1.20.1's NativeImage (the real game can't be had here): only what the mod calls.
package com.mojang.blaze3d.platform;

/** An image held as 32-bit pixels (alpha in the top byte). */
public class NativeImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    /** The last flag asks for cleared memory; Java arrays always start cleared. */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** setPixelRGBA */
    public void m_84988_(int x, int y, int color) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        }
        pixels[y * width + x] = color;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

}
