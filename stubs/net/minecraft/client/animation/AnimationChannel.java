// Stand-in for Minecraft 1.20.1's AnimationChannel (the real game can't be had here): only what the mod calls.
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/** One animated property of a bone (position or rotation) as a list of keyframes. */
public record AnimationChannel(Target target, Keyframe... keyframes) {

    /** What a sampled value is added to. */
    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    public static final class Targets {
        /** POSITION: pixels, added to the part's position */
        public static final Target f_232211_ = ModelPart::offsetPos;
        /** ROTATION: radians, added to the part's rotation */
        public static final Target f_232212_ = ModelPart::offsetRotation;

        private Targets() {}
    }

    /** Fills dest with the value between keyframes from and to at alpha (0..1), times scale. */
    public interface Interpolation {
        Vector3f apply(Vector3f dest, float alpha, Keyframe[] keyframes, int from, int to, float scale);
    }

    public static final class Interpolations {
        /** LINEAR */
        public static final Interpolation f_232229_ = (dest, alpha, k, from, to, scale) ->
                k[from].target().lerp(k[to].target(), alpha, dest).mul(scale);
        /** CATMULLROM: a smooth curve through the neighbouring keyframes too */
        public static final Interpolation f_232230_ = (dest, alpha, k, from, to, scale) -> {
            Vector3f p0 = k[Math.max(0, from - 1)].target();
            Vector3f p1 = k[from].target();
            Vector3f p2 = k[to].target();
            Vector3f p3 = k[Math.min(k.length - 1, to + 1)].target();
            return dest.set(
                    catmullRom(alpha, p0.x(), p1.x(), p2.x(), p3.x()),
                    catmullRom(alpha, p0.y(), p1.y(), p2.y(), p3.y()),
                    catmullRom(alpha, p0.z(), p1.z(), p2.z(), p3.z())).mul(scale);
        };

        private Interpolations() {}

        private static float catmullRom(float t, float p0, float p1, float p2, float p3) {
            return 0.5F * (2.0F * p1 + (p2 - p0) * t
                    + (2.0F * p0 - 5.0F * p1 + 4.0F * p2 - p3) * t * t
                    + (3.0F * p1 - p0 - 3.0F * p2 + p3) * t * t * t);
        }
    }

    /** Samples this channel at a time in seconds; before the first keyframe and after the last
     *  the nearest one holds. */
    Vector3f sample(float seconds, float scale, Vector3f dest) {
        Keyframe[] k = keyframes;
        int from = 0;
        while (from + 1 < k.length && k[from + 1].timestamp() <= seconds) from++;
        int to = Math.min(from + 1, k.length - 1);
        float span = k[to].timestamp() - k[from].timestamp();
        float alpha = to == from || span <= 0.0F ? 0.0F
                : Mth.m_14036_((seconds - k[from].timestamp()) / span, 0.0F, 1.0F);
        return k[to].interpolation().apply(dest, alpha, k, from, to, scale);
    }
}
