package com.allanix.client.render;

import com.allanix.DexterMod;
import com.allanix.client.model.DexterMesh;
import com.allanix.client.model.DexterMeshModel;
import com.allanix.client.model.MimicDogModel;
import com.allanix.entity.DexterEntity;
import com.allanix.entity.DexterPose;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws Dexter as whatever he is this frame:
 *
 *  - wearing a player ({@link DexterEntity#wearing()}): handed to {@link DoppelgangerRenderer},
 *  - disguised: a sitting dog, on the mimic dog's wild look,
 *  - otherwise the skinned mesh, with the eye pass when the eyes shine and the carried item in
 *    his jaws.
 *
 * A missing or broken mesh file leaves him invisible (the skeleton still poses, nothing is drawn),
 * rather than failing the renderer.
 */
@OnlyIn(Dist.CLIENT)
public class DexterRenderer extends MobRenderer<DexterEntity, DexterMeshModel> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DexterMod.id("dexter"), "main");

    private static final ResourceLocation MESH = DexterMod.id("models/entity/dexter.dxm");
    private static final ResourceLocation TEXTURE = DexterMod.id("textures/entity/dexter/dexter.png");
    private static final ResourceLocation EYES = DexterMod.id("textures/entity/dexter/dexter_eyes.png");
    /** Packed light with block and sky light at 15: the eyes ignore the dark. */
    private static final int FULL_BRIGHT = 0xF000F0;

    private final DoppelgangerRenderer doppelganger;
    private final Disguise disguise;

    public DexterRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new DexterMeshModel(ctx.m_174023_(LAYER), DexterMesh.load(ctx.m_174026_(), MESH)), 0.6F);
        if (!f_115290_.hasMesh()) {
            // DexterMesh.load has logged why; the body, eyes and carried item are skipped.
            DexterMod.LOGGER.warn("Dexter is drawn without a mesh");
        }
        m_115326_(new EyesLayer(this));
        m_115326_(new CarriedLayer(this, ctx.m_234598_()));
        this.doppelganger = new DoppelgangerRenderer(ctx);
        this.disguise = new Disguise(ctx);
    }

    @Override
    public ResourceLocation m_5478_(DexterEntity dexter) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(DexterEntity dexter, float yaw, float partialTicks, PoseStack pose,
                        MultiBufferSource buffer, int packedLight) {
        // A worn look wins over the disguise.
        Optional<UUID> worn = dexter.wearing();
        if (worn.isPresent()) {
            doppelganger.m_7392_(dexter, yaw, partialTicks, pose, buffer, packedLight);
        } else if (dexter.isDisguised()) {
            disguise.m_7392_(dexter, yaw, partialTicks, pose, buffer, packedLight);
        } else {
            super.m_7392_(dexter, yaw, partialTicks, pose, buffer, packedLight);
        }
    }

    /** The eye faces again, full bright, while the eyes shine. */
    static final class EyesLayer extends RenderLayer<DexterEntity, DexterMeshModel> {
        EyesLayer(RenderLayerParent<DexterEntity, DexterMeshModel> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffer, int light, DexterEntity dexter,
                            float walkPos, float walkSpeed, float partialTicks, float age, float yRot, float xRot) {
            if (!dexter.hasEyeshine() || dexter.m_20145_()) return;
            m_117386_().renderEyes(pose, buffer.m_6299_(RenderType.m_110488_(EYES)), FULL_BRIGHT,
                    OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /** The carried item, held crosswise in the jaws; follows the jaw bone of the last skinning. */
    static final class CarriedLayer extends RenderLayer<DexterEntity, DexterMeshModel> {
        private final ItemInHandRenderer items;

        CarriedLayer(RenderLayerParent<DexterEntity, DexterMeshModel> parent, ItemInHandRenderer items) {
            super(parent);
            this.items = items;
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffer, int light, DexterEntity dexter,
                            float walkPos, float walkSpeed, float partialTicks, float age, float yRot, float xRot) {
            ItemStack stack = dexter.getCarried();
            if (stack.m_41619_() || dexter.m_20145_()) return;
            // Null without a mesh: there is no jaw to hold it.
            Matrix4f jaw = m_117386_().boneMatrix("jaw");
            if (jaw == null) return;
            pose.m_85836_();
            // The bone matrix is in pixels; the mesh is drawn at 1/16, and the item in blocks.
            pose.m_85850_().m_252922_().scale(1.0F / 16.0F).mul(jaw).scale(16.0F);
            pose.m_85850_().m_252943_().mul(new Matrix3f(jaw));
            // Two pixels down and three along the jaw, then turned across the mouth.
            pose.m_252880_(0.0F, 0.125F, -0.1875F);
            pose.m_252781_(Axis.f_252436_.m_252977_(90));
            pose.m_85841_(0.6F, 0.6F, 0.6F);
            items.m_269530_(dexter, stack, ItemDisplayContext.GROUND, false, pose, buffer, light);
            pose.m_85849_();
        }
    }

    /**
     * The disguise: a dog sitting up, head following its gaze and cocking with the head-tilt
     * poses. Drawn with the mimic dog's geometry and wild look, face extras hidden.
     */
    static final class Disguise extends MobRenderer<DexterEntity, Disguise.SittingDog> {
        private static final ResourceLocation LOOK = DexterMod.id("textures/entity/mimic_dog/wild.png");

        Disguise(EntityRendererProvider.Context ctx) {
            super(ctx, new SittingDog(ctx.m_174023_(MimicDogModel.LAYER)), 0.5F);
        }

        @Override
        public ResourceLocation m_5478_(DexterEntity dexter) {
            return LOOK;
        }

        static final class SittingDog extends EntityModel<DexterEntity> {
            private final ModelPart head, body, upperBody, rightHind, leftHind, rightFront, leftFront, tail;
            private final ModelPart[] parts;

            SittingDog(ModelPart root) {
                head = root.m_171324_("head");
                body = root.m_171324_("body");
                upperBody = root.m_171324_("upper_body");
                rightHind = root.m_171324_("right_hind_leg");
                leftHind = root.m_171324_("left_hind_leg");
                rightFront = root.m_171324_("right_front_leg");
                leftFront = root.m_171324_("left_front_leg");
                tail = root.m_171324_("tail");
                parts = new ModelPart[]{head, body, upperBody, rightHind, leftHind, rightFront, leftFront, tail};
                // An ordinary dog has no painted face: only the ears and the snout stay.
                ModelPart face = head.m_171324_("real_head");
                for (String extra : new String[]{"left_eye", "right_eye", "left_puppy", "right_puppy",
                        "left_lid", "right_lid", "mouth", "grin"}) {
                    face.m_171324_(extra).f_104207_ = false;
                }
                face.m_171324_("snout").m_171324_("tongue").f_104207_ = false;
            }

            @Override
            public void m_6973_(DexterEntity dexter, float limbSwing, float limbSwingAmount, float ageInTicks,
                                float netHeadYaw, float headPitch) {
                for (ModelPart p : parts) p.m_233569_();
                // Haunches down, chest raised, hind legs folded under, forelegs braced.
                body.m_104227_(0.0F, 18.0F, 0.5F);
                body.f_104203_ = 0.8F;
                upperBody.m_104227_(-1.0F, 15.5F, -2.5F);
                upperBody.f_104203_ = 1.25F;
                rightHind.m_104227_(-2.5F, 22.5F, 3.5F);
                leftHind.m_104227_(0.5F, 22.5F, 3.5F);
                rightHind.f_104203_ = -1.55F;
                leftHind.f_104203_ = -1.55F;
                rightFront.m_104227_(-2.5F, 16.0F, -3.5F);
                leftFront.m_104227_(0.5F, 16.0F, -3.5F);
                rightFront.f_104203_ = -0.25F;
                leftFront.f_104203_ = -0.25F;
                tail.m_104227_(-1.0F, 21.5F, 5.0F);
                tail.f_104203_ = 1.35F;
                // Barely-there breathing; otherwise it sits like a statue.
                tail.f_104204_ = Mth.m_14031_(ageInTicks * 0.05F) * 0.05F;
                head.f_104203_ = headPitch * 0.017453292F;
                head.f_104204_ = netHeadYaw * 0.017453292F;
                float dt = Mth.m_14036_(ageInTicks - dexter.f_19797_, 0.0F, 1.0F);
                head.f_104205_ = 0.45F * (dexter.animator.weight(DexterPose.HEAD_TILT_LEFT, dt)
                        - dexter.animator.weight(DexterPose.HEAD_TILT_RIGHT, dt));
            }

            @Override
            public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay,
                                float r, float g, float b, float a) {
                for (ModelPart p : parts) p.m_104306_(pose, buffer, light, overlay, r, g, b, a);
            }
        }
    }
}
