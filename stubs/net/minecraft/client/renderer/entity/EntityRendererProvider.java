// Stand-in for Minecraft 1.20.1's EntityRendererProvider (the real game can't be had here): only what
// the mod calls or implements.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

/** Makes an entity type's renderer once the client's models and resources are ready. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create */
    EntityRenderer<T> m_174009_(Context context);

    /** What a renderer is built from. */
    class Context {
        private final EntityModelSet models;
        private final ItemInHandRenderer itemInHandRenderer;
        private final ResourceManager resourceManager;

        public Context(EntityModelSet models, ItemInHandRenderer itemInHandRenderer, ResourceManager resourceManager) {
            this.models = models;
            this.itemInHandRenderer = itemInHandRenderer;
            this.resourceManager = resourceManager;
        }

        /** bakeLayer: a fresh part tree of a registered layer (an unregistered one throws) */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            return models.m_171103_(layer);
        }

        /** getItemInHandRenderer */
        public ItemInHandRenderer m_234598_() {
            return itemInHandRenderer;
        }

        /** getResourceManager */
        public ResourceManager m_174026_() {
            return resourceManager;
        }
    }
}
