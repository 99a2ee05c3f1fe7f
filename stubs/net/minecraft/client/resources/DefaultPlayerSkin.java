// Stand-in for Minecraft 1.20.1's DefaultPlayerSkin (the real game can't be had here): only what the mod calls.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/** The skins a player without a custom skin gets, picked by UUID. */
public final class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("textures/entity/player/slim/alex.png");

    private DefaultPlayerSkin() {}

    /** getDefaultSkin: the same UUID always gets the same skin */
    public static ResourceLocation m_118627_(UUID id) {
        return (id.hashCode() & 1) == 0 ? STEVE : ALEX;
    }
}
