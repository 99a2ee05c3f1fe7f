// Stand-in for Minecraft 1.20.1's EntityModelSet (the real game can't be had here): the layer
// definitions registered for the client, baked on demand.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Model layer definitions keyed by layer; each bake makes a fresh part tree. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();

    /** Builds and keeps a layer's definition (RegisterLayerDefinitions fills this). */
    public void register(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        layers.put(location, definition.get());
    }

    /** bakeLayer; a layer nobody registered is an error, as in the game. */
    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition definition = layers.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.m_171564_();
    }
}
