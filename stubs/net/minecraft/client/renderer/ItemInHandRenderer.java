// Stand-in for Minecraft 1.20.1's ItemInHandRenderer (the real game can't be had here): only what the
// mod calls. There are no item models: an item is drawn as one flat 16×16×1 pixel slab (24 vertices).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws items held or carried by entities. */
public class ItemInHandRenderer {
    private static final RenderType ITEM = RenderType.of("item", null);
    private final ModelPart slab = new ModelPart(
            List.of(new ModelPart.Cube(0, 0, -8, -8, -0.5F, 16, 16, 1, 0, 16, 16)), Map.of());

    /** renderItem: the stack centred on the stack's origin; an empty stack draws nothing */
    public void m_269530_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
            PoseStack pose, MultiBufferSource buffers, int light) {
        if (stack.m_41619_()) return;
        slab.m_104301_(pose, buffers.m_6299_(ITEM), light, OverlayTexture.f_118083_);
    }
}
