package com.allanix.client.render;

import com.allanix.entity.DexterEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Dexter wearing a player: a person in that player's skin, walking as a person walks. Only
 * {@link DexterRenderer} draws with it; {@link #isFake} tells the rest of the client which bodies
 * are such copies.
 */
@OnlyIn(Dist.CLIENT)
public class DoppelgangerRenderer extends LivingEntityRenderer<DexterEntity, DoppelgangerRenderer.PlayerLook> {

    public DoppelgangerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerLook(PlayerLook.createLayer().m_171564_()), 0.5F);
    }

    /** Whether the entity is a body wearing some player's look. */
    public static boolean isFake(Entity entity) {
        return entity instanceof DexterEntity dexter && dexter.wearing().isPresent();
    }

    /**
     * The worn player's skin: theirs if the client knows them, else the default skin their UUID
     * picks, which is what the real player shows without a custom skin.
     */
    @Override
    public ResourceLocation m_5478_(DexterEntity dexter) {
        UUID id = dexter.wearing().orElse(dexter.m_20148_());
        Minecraft mc = Minecraft.m_91087_();
        Player worn = mc.f_91073_ == null ? null : mc.f_91073_.m_46003_(id);
        if (worn instanceof AbstractClientPlayer player) return player.m_108560_();
        return DefaultPlayerSkin.m_118627_(id);
    }

    /** A player's shape on the 64×64 skin layout: inner parts, each with its outer layer as a child. */
    static final class PlayerLook extends EntityModel<DexterEntity> {
        private final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;
        private final ModelPart[] parts;

        PlayerLook(ModelPart root) {
            head = root.m_171324_("head");
            body = root.m_171324_("body");
            rightArm = root.m_171324_("right_arm");
            leftArm = root.m_171324_("left_arm");
            rightLeg = root.m_171324_("right_leg");
            leftLeg = root.m_171324_("left_leg");
            parts = new ModelPart[]{head, body, rightArm, leftArm, rightLeg, leftLeg};
        }

        static LayerDefinition createLayer() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.m_171576_();
            CubeDeformation hat = new CubeDeformation(0.5F);
            CubeDeformation cloth = new CubeDeformation(0.25F);
            part(root, "head", 0, 0, 32, 0, -4, -8, -4, 8, 8, 8, hat, PartPose.f_171404_);
            part(root, "body", 16, 16, 16, 32, -4, 0, -2, 8, 12, 4, cloth, PartPose.f_171404_);
            part(root, "right_arm", 40, 16, 40, 32, -3, -2, -2, 4, 12, 4, cloth, PartPose.m_171419_(-5, 2, 0));
            part(root, "left_arm", 32, 48, 48, 48, -1, -2, -2, 4, 12, 4, cloth, PartPose.m_171419_(5, 2, 0));
            part(root, "right_leg", 0, 16, 0, 32, -2, 0, -2, 4, 12, 4, cloth, PartPose.m_171419_(-1.9F, 12, 0));
            part(root, "left_leg", 16, 48, 0, 48, -2, 0, -2, 4, 12, 4, cloth, PartPose.m_171419_(1.9F, 12, 0));
            return LayerDefinition.m_171565_(mesh, 64, 64);
        }

        /** One box at (u, v) with its outer layer, the same box grown, at (ou, ov). */
        private static void part(PartDefinition root, String name, int u, int v, int ou, int ov, float x, float y,
                                 float z, float w, float h, float d, CubeDeformation outer, PartPose pose) {
            root.m_171599_(name, CubeListBuilder.m_171558_().m_171514_(u, v).m_171481_(x, y, z, w, h, d), pose)
                    .m_171599_(name + "_outer", CubeListBuilder.m_171558_().m_171514_(ou, ov)
                            .m_171488_(x, y, z, w, h, d, outer), PartPose.f_171404_);
        }

        @Override
        public void m_6973_(DexterEntity dexter, float limbSwing, float limbSwingAmount, float ageInTicks,
                            float netHeadYaw, float headPitch) {
            head.f_104204_ = netHeadYaw * 0.017453292F;
            head.f_104203_ = headPitch * 0.017453292F;
            // A person's walk: arms against legs. Nothing moves while it stands - no breath, no sway.
            float swing = limbSwing * 0.6662F;
            rightArm.f_104203_ = Mth.m_14089_(swing + 3.1415927F) * limbSwingAmount;
            leftArm.f_104203_ = Mth.m_14089_(swing) * limbSwingAmount;
            rightLeg.f_104203_ = Mth.m_14089_(swing) * 1.4F * limbSwingAmount;
            leftLeg.f_104203_ = Mth.m_14089_(swing + 3.1415927F) * 1.4F * limbSwingAmount;
        }

        @Override
        public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay,
                            float r, float g, float b, float a) {
            for (ModelPart p : parts) p.m_104306_(pose, buffer, light, overlay, r, g, b, a);
        }
    }
}
