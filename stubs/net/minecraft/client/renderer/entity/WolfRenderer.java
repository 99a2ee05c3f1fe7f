// Stand-in for Minecraft 1.20.1's WolfRenderer (the real game can't be had here): what the mod's mimic
// dog renderer extends.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.layers.WolfCollarLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

/** Draws wolves: the wolf layer's model, a wild, tame or angry texture, and a collar when tame. */
public class WolfRenderer extends MobRenderer<Wolf, WolfModel<Wolf>> {
    private static final ResourceLocation WILD = new ResourceLocation("textures/entity/wolf/wolf.png");
    private static final ResourceLocation TAME = new ResourceLocation("textures/entity/wolf/wolf_tame.png");
    private static final ResourceLocation ANGRY = new ResourceLocation("textures/entity/wolf/wolf_angry.png");

    public WolfRenderer(EntityRendererProvider.Context context) {
        super(context, new WolfModel<>(context.m_174023_(ModelLayers.f_171214_)), 0.5F);
        m_115326_(new WolfCollarLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(Wolf wolf) {
        if (wolf.m_21824_()) return TAME;
        return wolf.m_21660_() ? ANGRY : WILD;
    }
}
