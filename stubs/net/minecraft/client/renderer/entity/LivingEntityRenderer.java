// Stand-in for Minecraft 1.20.1's LivingEntityRenderer (the real game can't be had here): only what the
// mod calls or overrides, with the plain drawing every living entity gets.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws a living entity with a model: turns the stack to the body's yaw, flips it into model space
 * (y down, 24 pixels above the feet), poses the model from the walk and head, writes it with the
 * texture's render type unless the entity is invisible, then lets each layer draw.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    /** model */
    protected M f_115290_;
    /** layers, drawn in order over the model */
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        float bodyYaw = entity.f_20884_ + wrapDegrees(entity.f_20883_ - entity.f_20884_) * partialTick;
        float headYaw = entity.f_20886_ + wrapDegrees(entity.f_20885_ - entity.f_20886_) * partialTick;
        float netHeadYaw = wrapDegrees(headYaw - bodyYaw);
        float headPitch = entity.m_146909_();
        float age = entity.f_19797_ + partialTick;
        m_7523_(entity, pose, age, bodyYaw, partialTick);
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        float speed = Math.min(entity.f_267362_.speed(), 1.0F);
        float position = entity.f_267362_.position() - entity.f_267362_.speed() * (1.0F - partialTick);
        f_115290_.m_6839_(entity, position, speed, partialTick);
        f_115290_.m_6973_(entity, position, speed, age, netHeadYaw, headPitch);
        if (!entity.m_20145_()) {
            f_115290_.m_7695_(pose, buffers.m_6299_(f_115290_.m_103119_(m_5478_(entity))), light,
                    m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(pose, buffers, light, entity, position, speed, partialTick, age, netHeadYaw, headPitch);
        }
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    /** setupRotations: turns the model to face the body's yaw */
    protected void m_7523_(T entity, PoseStack pose, float ageInTicks, float bodyYaw, float partialTick) {
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
    }

    private static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    /** getOverlayCoords: the red hurt tint while hurt or dying, plus a white flash amount */
    public static int m_115338_(LivingEntity entity, float whiteOverlay) {
        return OverlayTexture.pack((int) (whiteOverlay * 15.0F), entity.f_20916_ > 0 || entity.m_21224_() ? 3 : 10);
    }
}
