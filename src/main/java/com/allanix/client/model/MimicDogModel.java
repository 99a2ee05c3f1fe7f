package com.allanix.client.model;

import com.allanix.DexterMod;
import com.allanix.entity.MimicDog;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.Wolf;

/**
 * A wolf model with a face on its head: eyes, puppy pupils, lids, a snout with a tongue,
 * an open mouth and a grin, all posed from the dog's mood and face.
 */
public class MimicDogModel extends WolfModel<Wolf> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DexterMod.id("mimic_dog"), "main");
    /** animation clock shared by every mimic dog. */
    public static float time = 0f;
    public static boolean wrongFrame = false;

    private static final float EYE = 0.42f;
    private static final float PUPPY = 0.40f;

    public final ModelPart head;
    private final ModelPart tail, body, upperBody, rightHind, leftHind, rightFront, leftFront;
    private final ModelPart leftEar, rightEar, snout, leftEye, rightEye, leftPuppy, rightPuppy,
            leftLid, rightLid, tongue, mouth, grin;

    public MimicDogModel(ModelPart root) {
        super(root);
        head = root.m_171324_("head");
        tail = root.m_171324_("tail");
        body = root.m_171324_("body");
        upperBody = root.m_171324_("upper_body");
        rightHind = root.m_171324_("right_hind_leg");
        leftHind = root.m_171324_("left_hind_leg");
        rightFront = root.m_171324_("right_front_leg");
        leftFront = root.m_171324_("left_front_leg");
        var h = head.m_171324_("real_head");
        leftEar = h.m_171324_("left_ear");
        rightEar = h.m_171324_("right_ear");
        snout = h.m_171324_("snout");
        leftEye = h.m_171324_("left_eye");
        rightEye = h.m_171324_("right_eye");
        leftPuppy = h.m_171324_("left_puppy");
        rightPuppy = h.m_171324_("right_puppy");
        leftLid = h.m_171324_("left_lid");
        rightLid = h.m_171324_("right_lid");
        tongue = snout.m_171324_("tongue");
        mouth = h.m_171324_("mouth");
        grin = h.m_171324_("grin");
        // the face boxes are built large and scaled down here
        for (var e : new ModelPart[]{leftEye, rightEye}) { e.f_233553_ = EYE; e.f_233554_ = EYE; e.f_233555_ = EYE; }
        for (var e : new ModelPart[]{leftPuppy, rightPuppy}) { e.f_233553_ = PUPPY; e.f_233554_ = PUPPY; e.f_233555_ = 0.3f; }
        mouth.f_233553_ = 0.44f; mouth.f_233554_ = 0.36f; mouth.f_233555_ = 0.5f;
        grin.f_233553_ = EYE; grin.f_233554_ = EYE; grin.f_233555_ = EYE;
    }

    public static LayerDefinition m_171088_() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(-1.0F, 13.5F, -7.0F));
        // The face parts hang off real_head inside the empty head pivot, so they turn and tilt
        // together with it.
        PartDefinition h = head.m_171599_("real_head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-2.0F, -3.0F, -2.0F, 6.0F, 6.0F, 4.0F),
                PartPose.f_171404_);
        var snout = h.m_171599_("snout", CubeListBuilder.m_171558_()
                .m_171514_(0, 10).m_171481_(-0.5F, -0.001F, -5.0F, 3.0F, 3.0F, 4.0F), PartPose.f_171404_);
        h.m_171599_("left_ear", CubeListBuilder.m_171558_()
                .m_171514_(16, 14).m_171481_(-1.0F, -2.0F, -0.5F, 2.0F, 2.0F, 1.0F),
                PartPose.m_171419_(-1.0F, -3.0F, 0.5f));
        h.m_171599_("right_ear", CubeListBuilder.m_171558_()
                .m_171514_(16, 14).m_171481_(-1.0F, -2.0F, -0.5F, 2.0F, 2.0F, 1.0F),
                PartPose.m_171419_(3.0F, -3.0F, 0.5f));
        // eye whites
        h.m_171599_("left_eye", CubeListBuilder.m_171558_()
                .m_171514_(0, 32).m_171481_(-4.0f, -4.0f, -1.0f, 8.0f, 8.0f, 2.0f), PartPose.m_171419_(-0.75f, -1.0f, -2.2f));
        h.m_171599_("right_eye", CubeListBuilder.m_171558_()
                .m_171514_(0, 32).m_171481_(-4.0f, -4.0f, -1.0f, 8.0f, 8.0f, 2.0f), PartPose.m_171419_(2.75f, -1.0f, -2.2f));
        // puppy eyes, slightly in front of the eye sockets
        h.m_171599_("left_puppy", CubeListBuilder.m_171558_()
                .m_171514_(20, 32).m_171481_(-4.0f, -4.0f, -1.0f, 8.0f, 8.0f, 2.0f), PartPose.m_171419_(-0.65f, -0.85f, -2.05f));
        h.m_171599_("right_puppy", CubeListBuilder.m_171558_()
                .m_171514_(20, 32).m_171481_(-4.0f, -4.0f, -1.0f, 8.0f, 8.0f, 2.0f), PartPose.m_171419_(2.65f, -0.85f, -2.05f));
        // eyelids
        h.m_171599_("left_lid", CubeListBuilder.m_171558_()
                .m_171514_(40, 32).m_171481_(-0.5f, -0.5f, -0.6f, 1.0f, 1.0f, 1.0f), PartPose.m_171419_(-0.5f, -0.5f, -2.0f));
        h.m_171599_("right_lid", CubeListBuilder.m_171558_()
                .m_171514_(40, 32).m_171481_(-0.5f, -0.5f, -0.6f, 1.0f, 1.0f, 1.0f), PartPose.m_171419_(2.5f, -0.5f, -2.0f));
        // tongue hangs off the snout tip
        snout.m_171599_("tongue", CubeListBuilder.m_171558_()
                .m_171514_(44, 32).m_171481_(-0.5f, 0.0f, -1.0f, 1.0f, 2.0f, 1.0f), PartPose.m_171419_(1.0f, 2.9f, -4.2f));
        // open mouth below the eyes
        h.m_171599_("mouth", CubeListBuilder.m_171558_()
                .m_171514_(0, 44).m_171481_(-3.0f, -5.0f, -0.5f, 6.0f, 10.0f, 1.0f), PartPose.m_171419_(1.0f, 2.3f, -2.15f));
        // wide, shallow grin
        h.m_171599_("grin", CubeListBuilder.m_171558_()
                .m_171514_(14, 44).m_171481_(-6.0f, -2.5f, -0.5f, 12.0f, 5.0f, 1.0f), PartPose.m_171419_(1.0f, 1.7f, -2.15f));

        root.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_(18, 14).m_171481_(-3.0F, -2.0F, -3.0F, 6.0F, 9.0F, 6.0F),
                PartPose.m_171423_(0.0F, 14.0F, 2.0F, (float) Math.PI / 2F, 0.0F, 0.0F));
        root.m_171599_("upper_body", CubeListBuilder.m_171558_()
                        .m_171514_(21, 0)
                        .m_171481_(-3.0F, -3.0F, -3.0F, 8.0F, 6.0F, 7.0F),
                PartPose.m_171423_(-1.0F, 14.0F, -3.0F, (float) Math.PI / 2F, 0.0F, 0.0F));

        CubeListBuilder leg = CubeListBuilder.m_171558_()
                .m_171514_(0, 18).m_171481_(0.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F);
        root.m_171599_("right_hind_leg", leg, PartPose.m_171419_(-2.5F, 16.0F, 7.0F));
        root.m_171599_("left_hind_leg", leg, PartPose.m_171419_(0.5F, 16.0F, 7.0F));
        root.m_171599_("right_front_leg", leg, PartPose.m_171419_(-2.5F, 16.0F, -4.0F));
        root.m_171599_("left_front_leg", leg, PartPose.m_171419_(0.5F, 16.0F, -4.0F));

        PartDefinition tail = root.m_171599_("tail", CubeListBuilder.m_171558_(),
                PartPose.m_171423_(-1.0F, 12.0F, 8.0F, 0.62831855F, 0.0F, 0.0F));
        tail.m_171599_("real_tail", CubeListBuilder.m_171558_()
                .m_171514_(9, 18).m_171481_(0.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F), PartPose.f_171404_);

        // The face boxes are packed edge to edge in one row of this 64x64 texture: eye at u 0 to
        // 20, puppy at 20 to 40, lid at 40 to 44, tongue at 44. Growing one of them overlaps the
        // next.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(Wolf entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // reset the parts that an upright pose or mood may have moved last frame
        head.m_104227_(-1.0F, 13.5F, -7.0F);
        // Only these axes are reset because the moods and standUp set them and the call below
        // leaves them as they were, so a pose would carry over into later frames.
        head.f_104205_ = 0f;
        rightFront.f_104204_ = 0f;
        rightFront.f_104205_ = 0f;
        leftFront.f_104204_ = 0f;
        leftFront.f_104205_ = 0f;
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        float t = time;
        int seed = entity.m_19879_() * 37;
        // Wolves that are not a MimicDog get CALM and FACE_NONE, so only the default branches run
        // for them and dog is never read while it is null.
        MimicDog dog = entity instanceof MimicDog mimic ? mimic : null;
        byte mood = dog != null ? dog.mood() : MimicDog.CALM;
        byte face = dog != null ? dog.face() : MimicDog.FACE_NONE;
        // Sitting sets FACE_PUPPY only when no face is set, and it runs before the check below, so a
        // sitting dog keeps the puppy face even during a wrong frame.
        if (face == MimicDog.FACE_NONE && entity.m_30429_()) face = MimicDog.FACE_PUPPY; // sitting shows the puppy face
        if (wrongFrame && dog != null && dog.wrongness() >= 3 && face == MimicDog.FACE_NONE)
            face = MimicDog.FACE_SCREAM;
        // The ears are cleared first because each branch below sets only some of their angles.
        leftEar.f_104203_ = 0f; rightEar.f_104203_ = 0f; leftEar.f_104205_ = 0f; rightEar.f_104205_ = 0f;
        // one ear twitches now and then
        float twitch = (t + seed) % 90f;
        // The twitch lasts 5 of every 90 clock units, and seed shifts each dog's phase. At twitch
        // 0.6 the angle is sin(1.5) * 0.35, about 0.35.
        if (twitch < 5f) {
            ModelPart ear = (seed % 2 == 0) ? leftEar : rightEar;
            ear.f_104205_ = Mth.m_14031_(twitch * 2.5f) * 0.35f * (seed % 2 == 0 ? -1 : 1);
        }

        // The ear branches run in priority order: pinned beats PET and BELLY, which beat FACE_PUPPY
        // and SULK, which beat SNIFF.
        boolean pinned = mood == MimicDog.STARE || mood == MimicDog.GROWL
                || entity.m_21660_() || face == MimicDog.FACE_SCREAM;
        if (pinned) {
            leftEar.f_104203_ = -0.7f; rightEar.f_104203_ = -0.7f;        // pinned flat
        } else if (mood == MimicDog.PET || mood == MimicDog.BELLY) {
            leftEar.f_104203_ = -0.45f; rightEar.f_104203_ = -0.45f;
            leftEar.f_104205_ = -0.2f; rightEar.f_104205_ = 0.2f;
        } else if (face == MimicDog.FACE_PUPPY || mood == MimicDog.SULK) {
            leftEar.f_104205_ = -0.55f; rightEar.f_104205_ = 0.55f;       // sideways droop
            leftEar.f_104203_ = -0.2f; rightEar.f_104203_ = -0.2f;
        } else if (mood == MimicDog.SNIFF) {
            leftEar.f_104203_ = 0.25f; rightEar.f_104203_ = 0.25f;        // a shade forward
        }

        boolean human = face == MimicDog.FACE_SCREAM || face == MimicDog.FACE_GRIN;
        // wrongFrame is static, so one wrong frame enlarges the eyes of every mimic dog at once.
        boolean big = human || wrongFrame || (dog != null && dog.bigEyes());
        boolean blueEye = face == MimicDog.FACE_PUPPY;
        float jitter = face == MimicDog.FACE_SCREAM ? 0.07f : 0f;
        // FACE_PUPPY shows the puppy eyes instead, so the whites stay hidden on it even when big
        // is true.
        leftEye.f_104207_ = big && !blueEye;
        rightEye.f_104207_ = big && !blueEye;
        // the eyes bulge out of the face, further on FACE_SCREAM, where they also shake
        float bulge = -0.25f - Mth.m_14031_(t * 0.5F) * 0.05f;
        bulge += face == MimicDog.FACE_SCREAM ? -0.25f : 0;
        // Each eye uses its own frequencies so the two shake out of step. When jitter is 0 they
        // rest at the pose from m_171088_ plus bulge.
        leftEye.m_104227_(-0.75f + Mth.m_14031_(t * 7.3f) * jitter, -1.0f + Mth.m_14089_(t * 6.1f) * jitter, -2.2f + bulge);
        rightEye.m_104227_(2.75f + Mth.m_14031_(t * 6.7f + 1f) * jitter, -1.0f + Mth.m_14089_(t * 7.9f) * jitter, -2.2f + bulge);
        leftPuppy.f_104207_ = blueEye; rightPuppy.f_104207_ = blueEye;
        float pupSub = Mth.m_14031_(t * 0.35f) * 0.03f;
        // This resets the y scale on every frame, so it stays between 0.37 and 0.43 around PUPPY.
        leftPuppy.f_233554_ = PUPPY + pupSub;
        rightPuppy.f_233554_ = PUPPY + pupSub;
        // The tongue is a child of the snout, and pant also excludes the human faces, so the
        // tongue never shows on FACE_SCREAM and FACE_GRIN.
        snout.f_104207_ = !human;
        mouth.f_104207_ = face == MimicDog.FACE_SCREAM;
        float maw = 0.34f + Mth.m_14031_(t * 0.3f) * 0.03f;
        // This replaces the 0.36 set in the constructor from the first frame on, so the mouth
        // height is 10 * (0.31 to 0.37), or 3.1 to 3.7.
        mouth.f_233554_ = maw;
        grin.f_104207_ = face == MimicDog.FACE_GRIN;

        // blink every now and then, with a double blink for some dogs
        float blink = (t + seed * 3) % 83f;
        boolean petted = mood == MimicDog.PET || mood == MimicDog.BELLY;
        boolean shut = !big && !blueEye && (petted
                || blink < 2.5f || (blink > 6f && blink < 7.5f && seed % 3 == 0));
        leftLid.f_104207_ = shut; rightLid.f_104207_ = shut;
        // tongue out while panting, happy or running
        boolean pant = !human && (mood == MimicDog.HAPPY || petted || limbSwingAmount > 0.45f);
        tongue.f_104207_ = pant;
        tongue.f_104203_ = pant ? 0.15f + Mth.m_14031_(t * 0.9f) * 0.12f : 0f;

        // mood poses
        switch (mood) {
            case MimicDog.SNIFF -> {
                head.f_104203_ = 0.6f + Mth.m_14031_(t * 1.7f) * 0.05f;
                // This adds to the yaw that super set from netHeadYaw instead of replacing it.
                head.f_104204_ += Mth.m_14031_(t * 0.25f) * 0.35f;
            }
            case MimicDog.HAPPY -> tail.f_104204_ = MimicDog.wag(t, 0.65f);
            case MimicDog.STARE -> {
                // dog is non-null here because STARE comes only from a MimicDog. For example, 40
                // degrees at a scale of 0.5 gives about 0.349 rad.
                head.f_104204_ = netHeadYaw * dog.headTurnScale() * 0.017453292F; // degrees to radians
                head.f_104205_ = 0.22f;
            }
            case MimicDog.LIE -> head.f_104203_ = 0.25f + Mth.m_14031_(t * 0.05f) * 0.05f;
            case MimicDog.PET -> {
                head.f_104203_ = -0.15f + Mth.m_14031_(t * 0.5f) * 0.06f;
                head.f_104205_ = Mth.m_14031_(t * 0.3f) * 0.35f;
                tail.f_104204_ = MimicDog.wag(t * 1.7f, 0.9f);
            }
            case MimicDog.BELLY -> {
                head.f_104203_ = -0.5f + Mth.m_14031_(t * 0.2f) * 0.1f;
                leftFront.f_104203_ = -0.9f + Mth.m_14031_(t * 0.8f) * 0.45f;
                rightFront.f_104203_ = -0.9f + Mth.m_14031_(t * 0.8f + 1.6f) * 0.45f;
                leftHind.f_104203_ = 0.6f + Mth.m_14031_(t * 0.6f + 0.8f) * 0.3f;
                rightHind.f_104203_ = 0.6f + Mth.m_14031_(t * 0.6f + 2.4f) * 0.3f;
                tail.f_104204_ = MimicDog.wag(t * 1.5f, 0.7f);
            }
            case MimicDog.GROWL -> {
                head.f_104203_ = 0.3f;
                tail.f_104204_ = 0f;
                tail.f_104203_ = 1.3f;              // tucked under
            }
            case MimicDog.SULK -> {
                head.f_104203_ = 0.55f;
                tail.f_104204_ = 0f;
                tail.f_104203_ = 1.5f;
            }
            default -> {
                // The idle sway applies only when nearly still. While walking, the tail keeps the
                // pose super gave it.
                if (limbSwingAmount < 0.1f) tail.f_104204_ = Mth.m_14031_(t * 0.12f) * 0.18f;
                head.f_104203_ += Mth.m_14031_(t * 0.08f) * 0.03f; // barely-there breathing
            }
        }
        // face expressions compose over the mood
        switch (face) {
            case MimicDog.FACE_PUPPY -> {
                head.f_104205_ = 0.32f + Mth.m_14031_(t * 0.07f) * 0.05f;  // head tilt
                tail.f_104204_ = MimicDog.wag(t, 0.5f);
            }
            case MimicDog.FACE_SCREAM -> {
                // rapid shudder
                head.f_104203_ += Mth.m_14031_(t * 9.1f) * 0.03f;
                head.f_104204_ += Mth.m_14031_(t * 8.3f) * 0.03f;
            }
            case MimicDog.FACE_GRIN -> {
                head.f_104205_ = 0.16f;
                tail.f_104204_ = MimicDog.wag(t, 0.3f);         // gentle
            }
            default -> {
            }
        }
        // This runs last so the upright pose overrides both the mood and the face poses.
        if (dog != null && dog.upright()) standUp(limbSwing, limbSwingAmount, t);
    }

    /**
     * Poses the dog standing on its hind legs, with the front legs hanging in front of the chest.
     */
    private void standUp(float limbSwing, float amount, float t) {
        body.m_104227_(0f, 11f, 7f);
        body.f_104203_ = 0f;
        upperBody.m_104227_(-1f, 6f, 6.5f);
        upperBody.f_104203_ = 0f;
        upperBody.f_104204_ = 0f;
        head.m_104227_(-1f, 0.6f, 6.2f);
        // The hind legs swing in opposite directions. They stay straight at amount 0 and reach
        // ±0.9 rad at amount 1.
        float strike = Mth.m_14089_(limbSwing * 0.6662F) * 0.9F * amount;
        rightHind.m_104227_(-2.5f, 16f, 7f);
        leftHind.m_104227_(0.5f, 16f, 7f);
        rightHind.f_104203_ = strike;
        leftHind.f_104203_ = -strike;
        // toe is added to one front leg and taken from the other, so they sway in opposite
        // directions.
        float toe = Mth.m_14031_(t * 0.09f) * 0.04f;
        rightFront.m_104227_(-5f, 4f, 6f);
        leftFront.m_104227_(3f, 4f, 6f);
        rightFront.f_104203_ = -0.18f + toe;
        leftFront.f_104203_ = -0.18f - toe;
        rightFront.f_104205_ = 0.1f;
        leftFront.f_104205_ = -0.1f;
        tail.m_104227_(-1f, 16.5f, 9.5f);
        tail.f_104203_ = 0.35f;
    }
}
