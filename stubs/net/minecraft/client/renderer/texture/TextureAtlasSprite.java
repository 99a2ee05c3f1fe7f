// Stand-in for Minecraft 1.20.1's TextureAtlasSprite (the real game can't be had here): a named sprite.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** One sprite of an atlas, known by its texture id. */
public record TextureAtlasSprite(ResourceLocation name) {
}
