package com.allanix.animation;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Dexter's clip vocabulary. Every value is an offset added onto the rest pose of
 * DexterModelLayer (rotations in degrees, positions in pixels with y up), so an all-zero frame is
 * the rest pose and clips blend by weight. "root" is never animated: clips find bones below it.
 *
 * <p>Axis reminders for this rig: +x rotation swings a leg's paw back and drops the muzzle; body
 * +x lowers the front; tail +x lifts the tail; ear +x pricks the ear forward; jaw +x opens.
 */
@OnlyIn(Dist.CLIENT)
public final class DexterAnimations {

    private static final AnimationChannel.Target ROT = AnimationChannel.Targets.f_232212_;
    private static final AnimationChannel.Target POS = AnimationChannel.Targets.f_232211_;
    private static final AnimationChannel.Interpolation CAT = AnimationChannel.Interpolations.f_232230_;
    private static final AnimationChannel.Interpolation LIN = AnimationChannel.Interpolations.f_232229_;

    private DexterAnimations() {}

    // ------------------------------------------------------------------ helpers

    /** Keyframes as (time, x, y, z) quadruples; rotations in degrees. */
    private static AnimationChannel keys(AnimationChannel.Target target, AnimationChannel.Interpolation ip,
            float... k) {
        Keyframe[] out = new Keyframe[k.length / 4];
        for (int i = 0; i < out.length; i++) {
            float t = k[i * 4], x = k[i * 4 + 1], y = k[i * 4 + 2], z = k[i * 4 + 3];
            out[i] = new Keyframe(t, target == ROT ? KeyframeAnimations.m_253186_(x, y, z)
                    : KeyframeAnimations.m_253004_(x, y, z), ip);
        }
        return new AnimationChannel(target, out);
    }

    private static AnimationChannel rot(float... k) {
        return keys(ROT, CAT, k);
    }

    private static AnimationChannel pos(float... k) {
        return keys(POS, CAT, k);
    }

    /**
     * A smooth loop: bias + amp * sin(2π(cycles * t / len + phase)), sampled eight times a cycle.
     * Whole cycles make the last keyframe equal the first, so the clip wraps without a seam.
     */
    private static AnimationChannel wave(AnimationChannel.Target target, float len, int cycles, float phase,
            float bx, float by, float bz, float ax, float ay, float az) {
        int n = cycles * 8;
        float[] k = new float[(n + 1) * 4];
        for (int i = 0; i <= n; i++) {
            float s = (float) Math.sin(2.0 * Math.PI * (i / 8.0 + phase));
            k[i * 4] = len * i / n;
            k[i * 4 + 1] = bx + ax * s;
            k[i * 4 + 2] = by + ay * s;
            k[i * 4 + 3] = bz + az * s;
        }
        return keys(target, CAT, k);
    }

    /** Shorthand for a swing about x only. */
    private static AnimationChannel swing(float len, int cycles, float phase, float bias, float amp) {
        return wave(ROT, len, cycles, phase, bias, 0, 0, amp, 0, 0);
    }

    /**
     * One leg of a gait: the upper bone swings, the lower bone flexes a quarter cycle later (it
     * folds while the paw is carried forward). Biases bend the leg for a crouched gait.
     */
    private static AnimationDefinition.Builder leg(AnimationDefinition.Builder b, String leg, float len, float phase,
            float upper, float lower, float upperBias, float lowerBias) {
        return b.m_232279_(leg + "_upper", swing(len, 1, phase, upperBias, upper))
                .m_232279_(leg + "_lower", swing(len, 1, phase + 0.25F, lowerBias, lower));
    }

    /**
     * A gait: phases are fractions of the cycle for front-left, front-right, rear-left,
     * rear-right; the body bobs twice a cycle and the tail sways once.
     */
    private static AnimationDefinition.Builder gait(float len, float fl, float fr, float rl, float rr,
            float front, float rear, float knee, float crouch, float bob) {
        AnimationDefinition.Builder b = AnimationDefinition.Builder.m_232275_(len).m_232274_();
        leg(b, "front_left", len, fl, front, knee, crouch * 0.5F, -crouch * 0.8F);
        leg(b, "front_right", len, fr, front, knee, crouch * 0.5F, -crouch * 0.8F);
        leg(b, "rear_left", len, rl, rear, knee, -crouch, crouch * 1.2F);
        leg(b, "rear_right", len, rr, rear, knee, -crouch, crouch * 1.2F);
        return b.m_232279_("body", wave(POS, len, 2, 0.0F, 0, -crouch * 0.25F, 0, 0, bob, 0))
                .m_232279_("neck", swing(len, 2, 0.15F, 0, 1.5F + bob))
                .m_232279_("tail_base", wave(ROT, len, 1, 0.0F, 0, 0, 0, 0, 7, 0));
    }

    /** A pose clip of {@code len} seconds that does not loop: it holds its last keyframes. */
    private static AnimationDefinition.Builder hold(float len) {
        return AnimationDefinition.Builder.m_232275_(len);
    }

    /** Small alternating x offsets every {@code step} seconds from {@code from} to {@code to}. */
    private static AnimationChannel tremble(float from, float to, float step, float bias, float amp) {
        int n = (int) ((to - from) / step) + 1;
        float[] k = new float[(n + 1) * 4];
        for (int i = 0; i < n; i++) {
            k[i * 4 + 4] = from + i * step;
            k[i * 4 + 5] = bias + (i % 2 == 0 ? amp : -amp);
        }
        return keys(ROT, LIN, k);
    }

    // ------------------------------------------------------------------ idle and gaits (looping)

    /** Slow breathing: the chest heaves, the head follows a beat later, the tail barely moves. */
    public static final AnimationDefinition IDLE_BREATH = AnimationDefinition.Builder.m_232275_(3.0F).m_232274_()
            .m_232279_("chest", swing(3.0F, 1, 0.0F, 0, 1.5F))
            .m_232279_("spine", swing(3.0F, 1, 0.0F, 0, -0.8F))
            .m_232279_("neck", swing(3.0F, 1, 0.12F, 0, 1.5F))
            .m_232279_("jaw", swing(3.0F, 1, 0.1F, 1.0F, 1.0F))
            .m_232279_("tail_base", wave(ROT, 3.0F, 1, 0.3F, 0, 0, 0, 0, 3, 0))
            .m_232279_("tail_tip", wave(ROT, 3.0F, 1, 0.45F, 0, 0, 0, 2, 5, 0))
            .m_232279_("left_ear", swing(3.0F, 1, 0.5F, 0, 2.0F))
            .m_232279_("right_ear", swing(3.0F, 1, 0.55F, 0, 2.0F))
            .m_232278_();

    /** Lateral-sequence walk, unhurried, head carried a little low. */
    public static final AnimationDefinition SLOW_WALK = gait(3.36F, 0.25F, 0.75F, 0.0F, 0.5F, 18, 20, 12, 0, 0.4F)
            .m_232279_("chest", wave(ROT, 3.36F, 1, 0.25F, 0, 0, 0, 0, 0, 2))
            .m_232278_();

    /** Belly low, legs bent, head level and pushed forward, ears back: a careful creep. */
    public static final AnimationDefinition STALK_WALK = gait(7.3F, 0.25F, 0.75F, 0.0F, 0.5F, 12, 13, 14, 12, 0.2F)
            .m_232279_("chest", rot(0, 4, 0, 0))
            .m_232279_("head", rot(0, -14, 0, 0))
            .m_232279_("left_ear", rot(0, -22, 0, 0))
            .m_232279_("right_ear", rot(0, -22, 0, 0))
            .m_232279_("tail_mid", rot(0, -12, 0, 0))
            .m_232278_();

    /** Diagonal pairs move together; tail carried a little higher. */
    public static final AnimationDefinition TROT = gait(0.72F, 0.0F, 0.5F, 0.5F, 0.0F, 28, 26, 20, 0, 0.8F)
            .m_232279_("tail_mid", rot(0, 8, 0, 0))
            .m_232279_("spine", wave(ROT, 0.72F, 2, 0.1F, 0, 0, 0, 0, 0, 1.5F))
            .m_232278_();

    /** A gallop: the hind pair drives, the fore pair reaches, the spine coils and stretches. */
    public static final AnimationDefinition BURST_RUN = gait(0.36F, 0.5F, 0.58F, 0.0F, 0.08F, 45, 40, 30, 4, 0)
            .m_232279_("body", wave(POS, 0.36F, 1, 0.25F, 0, 0, 0, 0, 1.5F, 0))
            .m_232279_("spine", swing(0.36F, 1, 0.0F, 0, 6))
            .m_232279_("chest", swing(0.36F, 1, 0.5F, 0, 6))
            .m_232279_("head", rot(0, -12, 0, 0))
            .m_232279_("left_ear", rot(0, -32, 0, 0))
            .m_232279_("right_ear", rot(0, -32, 0, 0))
            .m_232279_("tail_mid", rot(0, 20, 0, 0))
            .m_232279_("jaw", rot(0, 8, 0, 0))
            .m_232278_();

    /** Heavy, splay-legged steps across a roof, shifting weight side to side. */
    public static final AnimationDefinition ROOF_WALK = gait(8.32F, 0.25F, 0.75F, 0.0F, 0.5F, 16, 16, 12, 6, 0.5F)
            .m_232279_("left_shoulder", rot(0, 0, 0, -6))
            .m_232279_("right_shoulder", rot(0, 0, 0, 6))
            .m_232279_("pelvis", wave(ROT, 8.32F, 1, 0.0F, 0, 0, 0, 0, 0, 3))
            .m_232279_("chest", wave(ROT, 8.32F, 1, 0.5F, 0, 0, 0, 0, 0, 3))
            .m_232279_("head", rot(0, 8, 0, 0))
            .m_232278_();

    // ------------------------------------------------------------------ poses

    /** Haunches down, chest up, forelegs straight, tail laid behind. */
    public static final AnimationDefinition SIT = hold(0.6F)
            .m_232279_("body", pos(0, 0, 0, 0, 0.6F, 0, -6, 1))
            .m_232279_("body", rot(0, 0, 0, 0, 0.6F, -30, 0, 0))
            .m_232279_("front_left_upper", rot(0, 0, 0, 0, 0.6F, 30, 0, 0))
            .m_232279_("front_right_upper", rot(0, 0, 0, 0, 0.6F, 30, 0, 0))
            .m_232279_("rear_left_upper", rot(0, 0, 0, 0, 0.6F, -50, 0, 0))
            .m_232279_("rear_right_upper", rot(0, 0, 0, 0, 0.6F, -50, 0, 0))
            .m_232279_("rear_left_lower", rot(0, 0, 0, 0, 0.6F, 40, 0, 0))
            .m_232279_("rear_right_lower", rot(0, 0, 0, 0, 0.6F, 40, 0, 0))
            .m_232279_("rear_left_paw", rot(0, 0, 0, 0, 0.6F, -15, 0, 0))
            .m_232279_("rear_right_paw", rot(0, 0, 0, 0, 0.6F, -15, 0, 0))
            .m_232279_("tail_base", rot(0, 0, 0, 0, 0.6F, 35, 0, 0))
            .m_232279_("neck", rot(0, 0, 0, 0, 0.6F, 15, 0, 0))
            .m_232278_();

    /** Ears pricked forward, head raised and slightly cocked, motionless. */
    public static final AnimationDefinition LISTENING_POSE = hold(1.6F)
            .m_232279_("left_ear", rot(0, 0, 0, 0, 0.4F, 30, 0, 8, 1.0F, 26, 0, 8, 1.6F, 30, 0, 8))
            .m_232279_("right_ear", rot(0, 0, 0, 0, 0.4F, 30, 0, -8, 1.2F, 32, 0, -6, 1.6F, 30, 0, -8))
            .m_232279_("neck", rot(0, 0, 0, 0, 0.6F, -8, 0, 0))
            .m_232279_("head", rot(0, 0, 0, 0, 0.8F, 0, 0, 8))
            .m_232278_();

    /** Nose to the ground, quick dips, sweeping side to side. Loops. */
    public static final AnimationDefinition SNIFF = AnimationDefinition.Builder.m_232275_(1.2F).m_232274_()
            .m_232279_("neck", wave(ROT, 1.2F, 1, 0.0F, 30, 0, 0, 0, 10, 0))
            .m_232279_("head", swing(1.2F, 4, 0.0F, 10, 4))
            .m_232279_("jaw", rot(0, -4, 0, 0))
            .m_232279_("left_ear", rot(0, -10, 0, 0))
            .m_232279_("right_ear", rot(0, -10, 0, 0))
            .m_232278_();

    /** Drawn up close to the glass: head high, leaning in, ears up, jaw hanging, tail limp. */
    public static final AnimationDefinition WINDOW_STARE = hold(1.5F)
            .m_232279_("body", pos(0, 0, 0, 0, 1.5F, 0, 0, -1))
            .m_232279_("neck", rot(0, 0, 0, 0, 1.0F, -10, 0, 0))
            .m_232279_("head", rot(0, 0, 0, 0, 1.2F, -5, 0, 0))
            .m_232279_("jaw", rot(0, 0, 0, 0, 1.5F, 6, 0, 0))
            .m_232279_("left_ear", rot(0, 0, 0, 0, 0.8F, 20, 0, 0))
            .m_232279_("right_ear", rot(0, 0, 0, 0, 0.8F, 20, 0, 0))
            .m_232279_("tail_base", rot(0, 0, 0, 0, 1.0F, -15, 0, 0))
            .m_232278_();

    /** Rigid and upright: head up, ears erect, tail hanging straight. Nothing breathes. */
    public static final AnimationDefinition IDLE_STILL = hold(0.5F)
            .m_232279_("neck", rot(0, 0, 0, 0, 0.5F, -5, 0, 0))
            .m_232279_("head", rot(0, 0, 0, 0, 0.5F, -3, 0, 0))
            .m_232279_("left_ear", rot(0, 0, 0, 0, 0.5F, 15, 0, 0))
            .m_232279_("right_ear", rot(0, 0, 0, 0, 0.5F, 15, 0, 0))
            .m_232279_("tail_base", rot(0, 0, 0, 0, 0.5F, -10, 0, 0))
            .m_232279_("tail_mid", rot(0, 0, 0, 0, 0.5F, -10, 0, 0))
            .m_232278_();

    /** The head rolls toward its left side, left ear dropping. */
    public static final AnimationDefinition HEAD_TILT_LEFT = hold(0.5F)
            .m_232279_("head", rot(0, 0, 0, 0, 0.5F, 0, 0, 25))
            .m_232279_("neck", rot(0, 0, 0, 0, 0.5F, 0, 0, 6))
            .m_232279_("left_ear", rot(0, 0, 0, 0, 0.5F, 0, 0, -15))
            .m_232278_();

    /** Mirror of {@link #HEAD_TILT_LEFT}. */
    public static final AnimationDefinition HEAD_TILT_RIGHT = hold(0.5F)
            .m_232279_("head", rot(0, 0, 0, 0, 0.5F, 0, 0, -25))
            .m_232279_("neck", rot(0, 0, 0, 0, 0.5F, 0, 0, -6))
            .m_232279_("right_ear", rot(0, 0, 0, 0, 0.5F, 0, 0, 15))
            .m_232278_();

    /** Reared against the door, forepaws raking in turn, head down at the gap. Loops. */
    public static final AnimationDefinition SCRATCH_DOOR = AnimationDefinition.Builder.m_232275_(0.8F).m_232274_()
            .m_232279_("body", pos(0, 0, 3, -2))
            .m_232279_("body", rot(0, -20, 0, 0))
            .m_232279_("pelvis", rot(0, 20, 0, 0))
            .m_232279_("front_left_upper", swing(0.8F, 1, 0.0F, -40, 25))
            .m_232279_("front_right_upper", swing(0.8F, 1, 0.5F, -40, 25))
            .m_232279_("front_left_lower", swing(0.8F, 1, 0.25F, 25, 20))
            .m_232279_("front_right_lower", swing(0.8F, 1, 0.75F, 25, 20))
            .m_232279_("neck", rot(0, 30, 0, 0))
            .m_232279_("head", rot(0, 10, 0, 0))
            .m_232279_("left_ear", rot(0, -15, 0, 0))
            .m_232279_("right_ear", rot(0, -15, 0, 0))
            .m_232279_("tail_base", rot(0, -10, 0, 0))
            .m_232278_();

    /** 2.2 s (44 ticks): sinks into a crouch, head low, lips back, ears flat, and trembles. */
    public static final AnimationDefinition LOW_GROWL_POSE = hold(2.2F)
            .m_232279_("body", pos(0, 0, 0, 0, 0.4F, 0, -2.5F, 0))
            .m_232279_("body", rot(0, 0, 0, 0, 0.4F, 6, 0, 0))
            .m_232279_("chest", tremble(0.4F, 2.2F, 0.1F, 0, 1.2F))
            .m_232279_("neck", rot(0, 0, 0, 0, 0.4F, 12, 0, 0))
            .m_232279_("head", rot(0, 0, 0, 0, 0.4F, -18, 0, 0))
            .m_232279_("jaw", rot(0, 0, 0, 0, 0.5F, 12, 0, 0, 1.4F, 16, 0, 0, 2.2F, 12, 0, 0))
            .m_232279_("left_ear", rot(0, 0, 0, 0, 0.3F, -35, 0, 0))
            .m_232279_("right_ear", rot(0, 0, 0, 0, 0.3F, -35, 0, 0))
            .m_232279_("tail_base", rot(0, 0, 0, 0, 0.4F, -25, 0, 0))
            .m_232279_("front_left_upper", rot(0, 0, 0, 0, 0.4F, -10, 0, 0))
            .m_232279_("front_right_upper", rot(0, 0, 0, 0, 0.4F, -10, 0, 0))
            .m_232279_("rear_left_upper", rot(0, 0, 0, 0, 0.4F, -8, 0, 0))
            .m_232279_("rear_right_upper", rot(0, 0, 0, 0, 0.4F, -8, 0, 0))
            .m_232279_("rear_left_lower", rot(0, 0, 0, 0, 0.4F, 12, 0, 0))
            .m_232279_("rear_right_lower", rot(0, 0, 0, 0, 0.4F, 12, 0, 0))
            .m_232278_();

    /** A play bow: front down, rear up, ears soft, tail high and wagging. Loops. */
    public static final AnimationDefinition FAKE_HARMLESS_POSE = AnimationDefinition.Builder.m_232275_(0.6F).m_232274_()
            .m_232279_("body", pos(0, 0, -1, 0))
            .m_232279_("body", rot(0, 22, 0, 0))
            .m_232279_("front_left_upper", rot(0, -55, 0, 0))
            .m_232279_("front_right_upper", rot(0, -55, 0, 0))
            .m_232279_("front_left_lower", rot(0, 35, 0, 0))
            .m_232279_("front_right_lower", rot(0, 35, 0, 0))
            .m_232279_("rear_left_upper", rot(0, -22, 0, 0))
            .m_232279_("rear_right_upper", rot(0, -22, 0, 0))
            .m_232279_("neck", rot(0, -25, 0, 0))
            .m_232279_("head", swing(0.6F, 1, 0.0F, -10, 3))
            .m_232279_("left_ear", rot(0, -5, 0, -20))
            .m_232279_("right_ear", rot(0, -5, 0, 20))
            .m_232279_("tail_base", wave(ROT, 0.6F, 2, 0.0F, 45, 0, 0, 0, 25, 0))
            .m_232279_("tail_tip", wave(ROT, 0.6F, 2, 0.1F, 0, 0, 0, 0, 15, 0))
            .m_232278_();

    /** Gathers (0.15 s), strikes with jaws wide at 0.3 s (tick 6), snaps shut, recovered by 0.8 s. */
    public static final AnimationDefinition ATTACK_LUNGE = hold(0.8F)
            .m_232279_("body", pos(0, 0, 0, 0, 0.15F, 0, -2, 1, 0.3F, 0, 1, -4, 0.45F, 0, 0, -3, 0.8F, 0, 0, 0))
            .m_232279_("body", rot(0, 0, 0, 0, 0.15F, 8, 0, 0, 0.3F, -10, 0, 0, 0.45F, -4, 0, 0, 0.8F, 0, 0, 0))
            .m_232279_("front_left_upper", rot(0, 0, 0, 0, 0.15F, -10, 0, 0, 0.3F, -70, 0, 0, 0.5F, -30, 0, 0, 0.8F, 0, 0, 0))
            .m_232279_("front_right_upper", rot(0, 0, 0, 0, 0.15F, -10, 0, 0, 0.3F, -65, 0, 0, 0.5F, -25, 0, 0, 0.8F, 0, 0, 0))
            .m_232279_("front_left_lower", rot(0, 0, 0, 0, 0.3F, -20, 0, 0, 0.8F, 0, 0, 0))
            .m_232279_("front_right_lower", rot(0, 0, 0, 0, 0.3F, -20, 0, 0, 0.8F, 0, 0, 0))
            .m_232279_("rear_left_upper", rot(0, 0, 0, 0, 0.15F, -20, 0, 0, 0.3F, 35, 0, 0, 0.8F, 0, 0, 0))
            .m_232279_("rear_right_upper", rot(0, 0, 0, 0, 0.15F, -20, 0, 0, 0.3F, 35, 0, 0, 0.8F, 0, 0, 0))
            .m_232279_("rear_left_lower", rot(0, 0, 0, 0, 0.15F, 15, 0, 0, 0.3F, -30, 0, 0, 0.8F, 0, 0, 0))
            .m_232279_("rear_right_lower", rot(0, 0, 0, 0, 0.15F, 15, 0, 0, 0.3F, -30, 0, 0, 0.8F, 0, 0, 0))
            .m_232279_("neck", rot(0, 0, 0, 0, 0.15F, 15, 0, 0, 0.3F, -25, 0, 0, 0.45F, -5, 0, 0, 0.8F, 0, 0, 0))
            .m_232279_("head", rot(0, 0, 0, 0, 0.3F, 5, 0, 0, 0.8F, 0, 0, 0))
            .m_232279_("jaw", keys(ROT, LIN, 0, 0, 0, 0, 0.15F, 10, 0, 0, 0.3F, 45, 0, 0, 0.4F, 2, 0, 0, 0.8F, 0, 0, 0))
            .m_232279_("left_ear", rot(0, 0, 0, 0, 0.15F, -40, 0, 0, 0.8F, -10, 0, 0))
            .m_232279_("right_ear", rot(0, 0, 0, 0, 0.15F, -40, 0, 0, 0.8F, -10, 0, 0))
            .m_232278_();

    /** Backing away with something clamped in the jaws, head low, tugging side to side. Loops. */
    public static final AnimationDefinition DRAG_MOTION = AnimationDefinition.Builder.m_232275_(1.2F).m_232274_()
            .m_232279_("body", pos(0, 0, -1, 1))
            .m_232279_("body", rot(0, -6, 0, 0))
            .m_232279_("front_left_upper", swing(1.2F, 1, 0.0F, 0, 18))
            .m_232279_("front_right_upper", swing(1.2F, 1, 0.5F, 0, 18))
            .m_232279_("rear_left_upper", swing(1.2F, 1, 0.5F, 0, 14))
            .m_232279_("rear_right_upper", swing(1.2F, 1, 0.0F, 0, 14))
            .m_232279_("neck", wave(ROT, 1.2F, 1, 0.0F, 25, 0, 0, 0, 8, 0))
            .m_232279_("head", wave(ROT, 1.2F, 2, 0.0F, -10, 0, 0, 3, 0, 6))
            .m_232279_("jaw", rot(0, 4, 0, 0))
            .m_232279_("left_ear", rot(0, -25, 0, 0))
            .m_232279_("right_ear", rot(0, -25, 0, 0))
            .m_232278_();

    /** From a low crouch up onto the hind legs, forelegs hanging, head bowed over, jaw open. */
    public static final AnimationDefinition TRANSFORM_RISE = hold(2.5F)
            .m_232279_("body", pos(0, 0, 0, 0, 0.4F, 0, -5, 0, 1.2F, 0, 0, 0, 2.0F, 0, 4, 1, 2.5F, 0, 4, 1))
            .m_232279_("body", rot(0, 0, 0, 0, 0.4F, 10, 0, 0, 1.2F, -35, 0, 0, 2.0F, -70, 0, 0, 2.5F, -70, 0, 0))
            .m_232279_("pelvis", rot(0, 0, 0, 0, 0.4F, 0, 0, 0, 2.0F, 60, 0, 0, 2.5F, 60, 0, 0))
            .m_232279_("front_left_upper", rot(0, 0, 0, 0, 1.2F, 20, 0, 0, 2.0F, 40, 0, -8, 2.5F, 40, 0, -8))
            .m_232279_("front_right_upper", rot(0, 0, 0, 0, 1.2F, 20, 0, 0, 2.0F, 40, 0, 8, 2.5F, 40, 0, 8))
            .m_232279_("front_left_lower", rot(0, 0, 0, 0, 2.0F, 20, 0, 0, 2.5F, 20, 0, 0))
            .m_232279_("front_right_lower", rot(0, 0, 0, 0, 2.0F, 20, 0, 0, 2.5F, 20, 0, 0))
            .m_232279_("neck", rot(0, 0, 0, 0, 0.4F, 20, 0, 0, 2.0F, 40, 0, 0, 2.5F, 42, 0, 0))
            .m_232279_("head", rot(0, 0, 0, 0, 2.0F, 15, 0, 0, 2.5F, 15, 0, 0))
            .m_232279_("jaw", rot(0, 0, 0, 0, 1.2F, 5, 0, 0, 2.0F, 25, 0, 0, 2.5F, 22, 0, 0))
            .m_232279_("left_ear", rot(0, 0, 0, 0, 2.0F, -10, 0, 0))
            .m_232279_("right_ear", rot(0, 0, 0, 0, 2.0F, -10, 0, 0))
            .m_232279_("tail_base", rot(0, 0, 0, 0, 2.0F, -20, 0, 0))
            .m_232278_();

    /**
     * One 3.25 s (65 tick) round against a golem, looped: crouch, coil, leap at 0.75 s (tick 15),
     * clamp, three tearing shakes at 1.3, 1.7 and 2.1 s (ticks 26, 34, 42), release, crouch.
     */
    public static final AnimationDefinition KILL_GOLEM_SEQUENCE = AnimationDefinition.Builder.m_232275_(3.25F).m_232274_()
            .m_232279_("body", pos(0, 0, -2, 0, 0.6F, 0, -3, 1, 0.75F, 0, 2, -4, 1.0F, 0, 1, -2,
                    2.6F, 0, 0, -1, 3.25F, 0, -2, 0))
            .m_232279_("body", rot(0, 6, 0, 0, 0.6F, 10, 0, 0, 0.75F, -25, 0, 0, 1.0F, -12, 0, 0,
                    2.6F, -5, 0, 0, 3.25F, 6, 0, 0))
            .m_232279_("front_left_upper", rot(0, -10, 0, 0, 0.6F, -15, 0, 0, 0.75F, -70, 0, 0, 1.0F, -45, 0, 0,
                    2.6F, -15, 0, 0, 3.25F, -10, 0, 0))
            .m_232279_("front_right_upper", rot(0, -10, 0, 0, 0.6F, -15, 0, 0, 0.75F, -65, 0, 0, 1.0F, -40, 0, 0,
                    2.6F, -15, 0, 0, 3.25F, -10, 0, 0))
            .m_232279_("rear_left_upper", rot(0, -8, 0, 0, 0.6F, -25, 0, 0, 0.75F, 35, 0, 0, 1.0F, 10, 0, 0,
                    3.25F, -8, 0, 0))
            .m_232279_("rear_right_upper", rot(0, -8, 0, 0, 0.6F, -25, 0, 0, 0.75F, 35, 0, 0, 1.0F, 10, 0, 0,
                    3.25F, -8, 0, 0))
            .m_232279_("neck", rot(0, 12, 0, 0, 0.6F, 18, 0, 0, 0.75F, -25, 0, 0, 1.0F, -10, 0, 0,
                    1.3F, -10, 25, 0, 1.5F, -8, -20, 0, 1.7F, -10, 25, 0, 1.9F, -8, -20, 0, 2.1F, -10, 25, 0,
                    2.6F, 0, 0, 0, 3.25F, 12, 0, 0))
            .m_232279_("head", rot(0, -18, 0, 0, 0.75F, 5, 0, 0, 1.3F, 5, 0, 15, 1.5F, 5, 0, -15, 1.7F, 5, 0, 15,
                    1.9F, 5, 0, -15, 2.1F, 5, 0, 15, 2.6F, 0, 0, 0, 3.25F, -18, 0, 0))
            .m_232279_("jaw", keys(ROT, LIN, 0, 12, 0, 0, 0.6F, 20, 0, 0, 0.75F, 45, 0, 0, 0.85F, 4, 0, 0,
                    2.4F, 6, 0, 0, 2.6F, 30, 0, 0, 3.25F, 12, 0, 0))
            .m_232279_("left_ear", rot(0, -35, 0, 0, 3.25F, -35, 0, 0))
            .m_232279_("right_ear", rot(0, -35, 0, 0, 3.25F, -35, 0, 0))
            .m_232279_("tail_base", rot(0, -25, 0, 0, 0.75F, 10, 0, 0, 2.6F, 0, 0, 0, 3.25F, -25, 0, 0))
            .m_232278_();

    /** 1.7 s (34 ticks): the head turns away first, then the body follows, slowly. Holds. */
    public static final AnimationDefinition VANISH_TURN = hold(1.7F)
            .m_232279_("neck", rot(0, 0, 0, 0, 0.6F, 5, -40, 0, 1.4F, 5, -40, 0, 1.7F, 5, -30, 0))
            .m_232279_("head", rot(0, 0, 0, 0, 0.6F, 0, -20, 0, 1.4F, 0, -10, 0, 1.7F, 0, 0, 0))
            .m_232279_("body", rot(0, 0, 0, 0, 0.6F, 0, -20, 0, 1.4F, 0, -90, 0, 1.7F, 0, -120, 0))
            .m_232279_("left_ear", rot(0, 0, 0, 0, 0.6F, -20, 0, 0))
            .m_232279_("right_ear", rot(0, 0, 0, 0, 0.6F, -20, 0, 0))
            .m_232279_("tail_base", rot(0, 0, 0, 0, 1.0F, -20, 0, 0))
            .m_232278_();
}
