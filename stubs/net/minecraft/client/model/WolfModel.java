// Stand-in for Minecraft 1.20.1's WolfModel (the real game can't be had here): only what the mod
// calls or overrides, with a plain wolf of its own.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.animal.Wolf;

/**
 * A four-legged dog: head, body, upper body, four legs and a tail hung from the root. Each frame
 * starts from the rest pose (or a sitting pose), swings the legs with the walk and turns the head.
 */
public class WolfModel<T extends Wolf> extends EntityModel<T> {
    private static final float DEG = (float) Math.PI / 180.0F;

    private final ModelPart head, body, upperBody, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg, tail;
    private final ModelPart[] parts;

    public WolfModel(ModelPart root) {
        head = root.m_171324_("head");
        body = root.m_171324_("body");
        upperBody = root.m_171324_("upper_body");
        rightHindLeg = root.m_171324_("right_hind_leg");
        leftHindLeg = root.m_171324_("left_hind_leg");
        rightFrontLeg = root.m_171324_("right_front_leg");
        leftFrontLeg = root.m_171324_("left_front_leg");
        tail = root.m_171324_("tail");
        parts = new ModelPart[] {head, body, upperBody, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg, tail};
    }

    /** The stand-in's own wolf layer (what ModelLayers' wolf entry bakes): 64 by 32. */
    public static LayerDefinition m_171088_() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-2, -3, -3, 6, 6, 5)
                .m_171514_(0, 11).m_171481_(-0.5F, 0, -6, 3, 3, 3), PartPose.m_171419_(-1, 13.5F, -7));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(18, 14).m_171481_(-3, -2, -3, 6, 9, 6),
                PartPose.m_171423_(0, 14, 2, (float) Math.PI / 2, 0, 0));
        root.m_171599_("upper_body", CubeListBuilder.m_171558_().m_171514_(21, 0).m_171481_(-3, -3, -3, 8, 6, 7),
                PartPose.m_171423_(-1, 14, -3, (float) Math.PI / 2, 0, 0));
        CubeListBuilder leg = CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(0, 0, -1, 2, 8, 2);
        root.m_171599_("right_hind_leg", leg, PartPose.m_171419_(-2.5F, 16, 7));
        root.m_171599_("left_hind_leg", leg, PartPose.m_171419_(0.5F, 16, 7));
        root.m_171599_("right_front_leg", leg, PartPose.m_171419_(-2.5F, 16, -4));
        root.m_171599_("left_front_leg", leg, PartPose.m_171419_(0.5F, 16, -4));
        root.m_171599_("tail", CubeListBuilder.m_171558_().m_171514_(9, 18).m_171481_(0, 0, -1, 2, 8, 2),
                PartPose.m_171423_(-1, 12, 8, 0.6F, 0, 0));
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    @Override
    public void m_6839_(T wolf, float limbSwing, float limbSwingAmount, float partialTick) {
        for (ModelPart part : parts) part.m_233569_();
        if (wolf.m_30429_()) {
            // Haunches on the ground, chest up, hind legs folded forward, tail along the ground.
            body.m_104227_(0, 17, 1);
            body.f_104203_ = (float) Math.PI / 4;
            upperBody.m_104227_(-1, 15, -2);
            upperBody.f_104203_ = 1.2F;
            rightHindLeg.m_104227_(-2.5F, 22, 4);
            leftHindLeg.m_104227_(0.5F, 22, 4);
            rightHindLeg.f_104203_ = leftHindLeg.f_104203_ = -(float) Math.PI / 2;
            rightFrontLeg.m_104227_(-2.5F, 16.5F, -3.5F);
            leftFrontLeg.m_104227_(0.5F, 16.5F, -3.5F);
            rightFrontLeg.f_104203_ = leftFrontLeg.f_104203_ = -0.3F;
            tail.m_104227_(-1, 21, 5.5F);
            tail.f_104203_ = 1.4F;
        } else {
            float swing = limbSwing * 0.6662F;
            rightHindLeg.f_104203_ = (float) Math.cos(swing) * 1.4F * limbSwingAmount;
            leftHindLeg.f_104203_ = (float) Math.cos(swing + Math.PI) * 1.4F * limbSwingAmount;
            rightFrontLeg.f_104203_ = (float) Math.cos(swing + Math.PI) * 1.4F * limbSwingAmount;
            leftFrontLeg.f_104203_ = (float) Math.cos(swing) * 1.4F * limbSwingAmount;
        }
    }

    @Override
    public void m_6973_(T wolf, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        // The game's WolfModel also sets the tail's pitch here from ageInTicks, which its renderer
        // fills with the wolf's tail angle; this stub never turns the tail, so it keeps its layer
        // pitch of 0.6, or 1.4 while sitting.
        head.f_104203_ = headPitch * DEG;
        head.f_104204_ = netHeadYaw * DEG;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        // This stub draws every part at full size, whereas the game's wolf model scales the head
        // and body separately for a baby wolf.
        for (ModelPart part : parts) part.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
