// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher (the real game can't be had here): holds the
// renderer factories registered with RegisterRenderers, builds the renderers, draws entities.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/** The renderer of each entity type, and drawing an entity where it is. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Builds every registered type's renderer (each bakes its layers then). */
    public void createRenderers(EntityRendererProvider.Context context) {
        renderers.clear();
        providers.forEach((type, provider) -> renderers.put(type, provider.m_174009_(context)));
    }

    /** The renderer for the entity's type, or null if none was registered. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /**
     * Draws the entity at its position between last tick and this one, relative to the camera;
     * returns false if its type has no renderer. A renderer that leaves a pose pushed is an error.
     */
    public <T extends Entity> boolean render(T entity, Vec3 camera, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        EntityRenderer<? super T> renderer = getRenderer(entity);
        if (renderer == null) return false;
        Vec3 from = entity.oldPosition(), to = entity.m_20182_();
        boolean atBase = pose.clear();
        pose.m_85836_();
        pose.m_252880_((float) (from.f_82479_ + (to.f_82479_ - from.f_82479_) * partialTick - camera.f_82479_),
                (float) (from.f_82480_ + (to.f_82480_ - from.f_82480_) * partialTick - camera.f_82480_),
                (float) (from.f_82481_ + (to.f_82481_ - from.f_82481_) * partialTick - camera.f_82481_));
        float yaw = entity.f_19859_ + wrap(entity.m_146908_() - entity.f_19859_) * partialTick;
        renderer.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
        if (atBase && !pose.clear()) throw new IllegalStateException(renderer.getClass().getName() + " left a pose pushed");
        return true;
    }

    private static float wrap(float degrees) {
        float d = degrees % 360.0F;
        return d >= 180.0F ? d - 360.0F : d < -180.0F ? d + 360.0F : d;
    }
}
