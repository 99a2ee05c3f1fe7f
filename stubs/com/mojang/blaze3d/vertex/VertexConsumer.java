// Stand-in for Minecraft 1.20.1's VertexConsumer (the real game can't be had here): only what the mod calls.
package com.mojang.blaze3d.vertex;

/** Receives finished vertices; the stand-in's buffers count them (nothing is drawn). */
public interface VertexConsumer {

    /** One whole vertex: position, colour, texture uv, overlay and light coordinates, normal. */
    void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha,
            float u, float v, int overlay, int light, float nx, float ny, float nz);
}
