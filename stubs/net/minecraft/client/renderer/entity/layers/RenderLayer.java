// Stand-in for Minecraft 1.20.1's RenderLayer (the real game can't be had here): only what the mod
// calls or overrides.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Something drawn over an entity's model after it (a collar, an overlay, a held item). */
public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    private final RenderLayerParent<T, M> renderer;

    public RenderLayer(RenderLayerParent<T, M> renderer) {
        this.renderer = renderer;
    }

    /** getParentModel: the model as the renderer posed it this frame */
    public M m_117386_() {
        return renderer.m_7200_();
    }

    /** renderColoredCutoutModel: the model again with another texture, tinted */
    protected static <T extends LivingEntity> void m_117376_(EntityModel<T> model, ResourceLocation texture,
            PoseStack pose, MultiBufferSource buffers, int light, T entity, float red, float green, float blue) {
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(texture)), light,
                LivingEntityRenderer.m_115338_(entity, 0.0F), red, green, blue, 1.0F);
    }

    /** render: called after the model, in the model's space */
    public abstract void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch);
}
