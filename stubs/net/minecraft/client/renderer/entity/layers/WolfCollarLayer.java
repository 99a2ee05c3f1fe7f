// Stand-in for Minecraft 1.20.1's WolfCollarLayer (the real game can't be had here): the collar layer a
// wolf renderer starts with.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

/** A tame, visible wolf's collar in its collar colour. */
public class WolfCollarLayer extends RenderLayer<Wolf, WolfModel<Wolf>> {
    private static final ResourceLocation COLLAR = new ResourceLocation("textures/entity/wolf/wolf_collar.png");

    public WolfCollarLayer(RenderLayerParent<Wolf, WolfModel<Wolf>> renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, Wolf wolf, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!wolf.m_21824_() || wolf.m_20145_()) return;
        float[] c = wolf.m_30428_().m_41068_();
        m_117376_(m_117386_(), COLLAR, pose, buffers, light, wolf, c[0], c[1], c[2]);
    }
}
