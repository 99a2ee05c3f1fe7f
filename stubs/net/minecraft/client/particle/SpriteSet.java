// Stand-in for Minecraft 1.20.1's SpriteSet (the real game can't be had here): what the mod's provider
// receives and its particle animates through.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** The sprites of one particle type, in order (an animation, or variants). */
public interface SpriteSet {
    /** get(age, lifetime): the sprite for that point of the particle's life, first to last */
    TextureAtlasSprite m_5819_(int age, int lifetime);
}
