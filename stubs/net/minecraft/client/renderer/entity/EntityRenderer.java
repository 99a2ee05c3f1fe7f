// Stand-in for Minecraft 1.20.1's EntityRenderer (the real game can't be had here): only what the mod
// calls or overrides, plus the name tag every renderer draws.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

/**
 * Draws one kind of entity. The base draws only the name tag: RenderNameTagEvent decides (DENY
 * hides, ALLOW shows, DEFAULT: shown when the entity has a custom name), then one quad per
 * character is written above the entity.
 */
public abstract class EntityRenderer<T extends Entity> {
    /** Where name tags go: text, drawn full bright. */
    public static final RenderType NAME_TAG = RenderType.of("text", null);

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);

    /** render: the stack is at the entity's feet, yaw and partial tick for this frame */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.m_5446_());
        MinecraftForge.EVENT_BUS.post(event);
        Event.Result result = event.getResult();
        if (event.getContent() != null && result != Event.Result.DENY
                && (result == Event.Result.ALLOW || m_6512_(entity))) {
            m_7649_(entity, event.getContent(), pose, buffers, light);
        }
    }

    /** shouldShowName */
    protected boolean m_6512_(T entity) {
        return entity.m_8077_();
    }

    /** renderNameTag: a row of character quads half a block over the head */
    protected void m_7649_(T entity, Component name, PoseStack pose, MultiBufferSource buffers, int light) {
        String text = name.getString();
        pose.m_85836_();
        pose.m_252880_(0.0F, entity.m_20206_() + 0.5F, 0.0F);
        pose.m_85841_(-0.025F, -0.025F, 0.025F);
        var m = pose.m_85850_().m_252922_();
        VertexConsumer b = buffers.m_6299_(NAME_TAG);
        float x = -text.length() * 3.0F;
        for (int i = 0; i < text.length(); i++, x += 6.0F) {
            float[][] corners = {{x, 0}, {x, 8}, {x + 6, 8}, {x + 6, 0}};
            for (float[] c : corners) {
                var v = m.transformPosition(c[0], c[1], 0, new org.joml.Vector3f());
                b.m_5954_(v.x(), v.y(), v.z(), 1, 1, 1, 1, 0, 0, OverlayTexture.f_118083_, light, 0, 0, -1);
            }
        }
        pose.m_85849_();
    }
}
