// Stand-in for Minecraft 1.20.1's HierarchicalModel (the real game can't be had here): only what the
// mod calls or overrides.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Optional;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** A model that is one part tree under a root; keyframe clips find bones in it by name. */
public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {

    /** root */
    public abstract ModelPart m_142109_();

    /**
     * getAnyDescendantWithName: the first part below the root (not the root itself) that hangs
     * under this name.
     */
    public Optional<ModelPart> m_233393_(String name) {
        return m_142109_().m_171331_().filter(p -> p.hasChild(name)).findFirst().map(p -> p.m_171324_(name));
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        m_142109_().m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
