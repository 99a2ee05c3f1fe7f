// Stand-in for Minecraft 1.20.1's AbstractTexture (the real game can't be had here): what the mod's
// textures extend.
package net.minecraft.client.renderer.texture;

/** A texture the texture manager holds under an id (nothing is uploaded anywhere). */
public abstract class AbstractTexture {
}
