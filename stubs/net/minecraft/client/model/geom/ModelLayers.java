// Stand-in for Minecraft 1.20.1's ModelLayers (the real game can't be had here): the game's own model
// layers that the stand-in's renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The game's model layer names. */
public final class ModelLayers {
    /** WOLF */
    public static final ModelLayerLocation f_171214_ = new ModelLayerLocation(new ResourceLocation("minecraft", "wolf"), "main");

    private ModelLayers() {}
}
