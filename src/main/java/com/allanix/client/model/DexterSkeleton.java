/*
 * Poses a client-side creature model each call by stacking weighted keyframe clips and procedural
 * rotations onto shared bones. The pose is built in order: idle or gait by speed, then every
 * active pose layer, then head tracking, then jaw and head twitch offsets. Weights come from the
 * entity's DexterPoseAnimator, and each clip is applied through KeyframeAnimations with one shared
 * scratch vector. Nothing is drawn here.
 */
package com.allanix.client.model;

import com.allanix.animation.DexterAnimations;
import com.allanix.entity.DexterEntity;
import com.allanix.entity.DexterPose;
import com.allanix.entity.DexterPoseAnimator;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AnimationState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Vector3f;

/**
 * Dexter's armature, posed by blending keyframe clips through
 * {@link KeyframeAnimations} plus a few procedural head and jaw offsets.
 */
@OnlyIn(Dist.CLIENT)
public final class DexterSkeleton extends HierarchicalModel<DexterEntity> {

    /**
     * One scratch vector, shared by every instance, passed to each keyframe call.
     */
    private static final Vector3f CACHE = new Vector3f();

    private final ModelPart root;
    private final ModelPart neck;
    private final ModelPart head;
    private final ModelPart jaw;

    public DexterSkeleton(ModelPart meshRoot) {
        // The named bones are resolved once here, so a rig missing neck, head or jaw fails at
        // construction with an IllegalStateException rather than while animating.
        this.root = meshRoot.m_171324_("root");
        this.neck = find("neck");
        this.head = find("head");
        this.jaw = find("jaw");
    }

    private ModelPart find(String name) {
        // The lookup yields an Optional; an absent bone becomes an exception naming it.
        return m_233393_(name)
                .orElseThrow(() -> new IllegalStateException("Dexter rig has no bone " + name));
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /** Looks up a bone by name; "root" returns the root part itself. */
    public ModelPart bone(String name) {
        // "root" is answered directly from the stored part and never goes through find.
        return name.equals("root") ? root : find(name);
    }

    @Override
    public void m_6973_(DexterEntity e, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        // Runs before any layer; every step below only adds to part angles with += and never
        // assigns them.
        root.m_171331_().forEach(ModelPart::m_233569_);
        DexterPoseAnimator an = e.animator;
        // Clamped to 0..1, e.g. ageInTicks 100.4 against 100 gives 0.4; the animator uses it for
        // all its weights this call.
        float dt = Mth.m_14036_(ageInTicks - e.f_19797_, 0.0F, 1.0F);
        float full = an.fullBody(dt);

        // 1. Locomotion, faded by speed and yielding to any full-body action;
        //    idle breathing fills whatever weight is left.
        float move = Mth.m_14036_(limbSwingAmount * 1.6F, 0.0F, 1.0F) * (1.0F - full);
        // move plus idle always equals 1 - full; e.g. limbSwingAmount 0.25 and full 0.5 give move
        // 0.4*0.5 = 0.2 and idle 0.8*0.5 = 0.4.
        float idle = (1.0F - move) * (1.0F - full);
        if (idle > 0.01F) {
            animateWeighted(an.idle, DexterAnimations.IDLE_BREATH, ageInTicks, idle);
        }
        if (move > 0.01F) {
            // The clip and the milliseconds played per unit of limbSwing are picked per gait.
            AnimationDefinition gait;
            float millisPerSwing;
            switch (e.getGait()) {
                case STALK -> {
                    gait = DexterAnimations.STALK_WALK;
                    millisPerSwing = 1042.2856F;
                }
                case TROT -> {
                    gait = DexterAnimations.TROT;
                    millisPerSwing = 102.8571F;
                }
                case RUN -> {
                    gait = DexterAnimations.BURST_RUN;
                    millisPerSwing = 33.1636F;
                }
                case ROOF -> {
                    gait = DexterAnimations.ROOF_WALK;
                    millisPerSwing = 1386.6667F;
                }
                default -> {
                    gait = DexterAnimations.SLOW_WALK;
                    millisPerSwing = 422.4F;
                }
            }
            // Truncated to whole milliseconds; limbSwing 3 on TROT gives 308.
            long time = (long) (limbSwing * millisPerSwing);
            KeyframeAnimations.m_232319_(this, gait, time, move, CACHE);
        }

        // 2. Pose layers, each blended in by its current weight.
        for (DexterPose p : DexterPose.values()) {
            // NONE has no layer of its own, although definition still maps it.
            if (p == DexterPose.NONE) continue;
            float w = an.weight(p, dt);
            if (w > 0.01F) {
                animateWeighted(an.state(p), definition(p), ageInTicks, w);
            }
        }

        // 3. Head tracking, split between neck and head and scaled by the tracking weight.
        float track = an.headTracking(dt);
        if (track > 0.01F) {
            // 0.017453292 turns degrees into radians; yaw is split 0.55 neck and 0.35 head, so
            // netHeadYaw 40 at full tracking adds 0.384 and 0.244.
            neck.f_104204_ += netHeadYaw * 0.017453292F * 0.55F * track;
            head.f_104204_ += netHeadYaw * 0.017453292F * 0.35F * track;
            head.f_104203_ += headPitch * 0.017453292F * 0.6F * track;
            neck.f_104203_ += headPitch * 0.017453292F * 0.25F * track;
        }

        // 4. Jaw tremor, plus an occasional head twitch staggered by entity id.
        jaw.f_104203_ += 0.17F + Mth.m_14031_(ageInTicks * 1.3F) * 0.025F + Mth.m_14031_(ageInTicks * 3.7F) * 0.012F;
        // The id offset staggers entities; age 500 with id 3 gives 539 % 70 = 49, so no twitch. A
        // twitch fills 2.5 of every 70 ticks.
        float twitchGate = (ageInTicks + e.m_19879_() * 13) % 70.0F;
        if (twitchGate < 2.5F) {
            // The argument runs from 0 to π across the window, so k rises and falls back.
            float k = Mth.m_14031_(twitchGate / 2.5F * 3.1415927F);
            // Even ids roll one way, odd ids the other.
            head.f_104205_ += 0.32F * k * ((e.m_19879_() & 1) == 0 ? 1 : -1);
            head.f_104203_ -= 0.12F * k;
        }
    }

    private void animateWeighted(AnimationState state, AnimationDefinition def, float ageInTicks, float weight) {
        // The state is advanced before it is sampled, and the clip is applied only where m_216979_
        // runs the callback, at that state's time and the given weight.
        state.m_216974_(ageInTicks, 1.0F);
        state.m_216979_(s -> KeyframeAnimations.m_232319_(this, def, s.m_216981_(), weight, CACHE));
    }

    /**
     * Exhaustive over DexterPose, so a new constant fails to compile until it is mapped here.
     */
    private static AnimationDefinition definition(DexterPose p) {
        return switch (p) {
            case SIT -> DexterAnimations.SIT;
            case LISTENING -> DexterAnimations.LISTENING_POSE;
            case SNIFF -> DexterAnimations.SNIFF;
            case WINDOW_STARE -> DexterAnimations.WINDOW_STARE;
            case STILL -> DexterAnimations.IDLE_STILL;
            case HEAD_TILT_LEFT -> DexterAnimations.HEAD_TILT_LEFT;
            case HEAD_TILT_RIGHT -> DexterAnimations.HEAD_TILT_RIGHT;
            case SCRATCH_DOOR -> DexterAnimations.SCRATCH_DOOR;
            case LOW_GROWL -> DexterAnimations.LOW_GROWL_POSE;
            case FAKE_HARMLESS -> DexterAnimations.FAKE_HARMLESS_POSE;
            case ATTACK_LUNGE -> DexterAnimations.ATTACK_LUNGE;
            case DRAG -> DexterAnimations.DRAG_MOTION;
            case TRANSFORM_RISE -> DexterAnimations.TRANSFORM_RISE;
            case KILL_GOLEM -> DexterAnimations.KILL_GOLEM_SEQUENCE;
            case VANISH_TURN -> DexterAnimations.VANISH_TURN;
            case NONE -> DexterAnimations.IDLE_BREATH;
        };
    }

    @Override
    public void m_7695_(PoseStack stack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        // Draws nothing itself.
    }
}
