// Stand-in for Minecraft 1.20.1's KeyframeAnimations (the real game can't be had here): only what the mod calls.
package net.minecraft.client.animation;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;

import org.joml.Vector3f;

/** Plays keyframe clips onto a model's parts as offsets added to their current pose. */
public final class KeyframeAnimations {
    private KeyframeAnimations() {}

    /**
     * animate: samples every channel at the elapsed time (looping clips wrap, others hold their
     * last keyframe), scales it by weight and adds it to the part of that name. Bones the model
     * lacks are skipped.
     */
    public static void m_232319_(HierarchicalModel<?> model, AnimationDefinition def, long elapsedMillis,
            float weight, Vector3f cache) {
        float seconds = elapsedMillis / 1000.0F;
        if (def.looping && def.lengthInSeconds > 0.0F) seconds %= def.lengthInSeconds;
        for (Map.Entry<String, List<AnimationChannel>> bone : def.boneAnimations.entrySet()) {
            final float t = seconds;
            model.m_233393_(bone.getKey()).ifPresent(part -> {
                for (AnimationChannel channel : bone.getValue()) {
                    channel.target().apply(part, channel.sample(t, weight, cache));
                }
            });
        }
    }

    /** posVec: a position keyframe value; y is given upward, parts measure it downward */
    public static Vector3f m_253004_(float x, float y, float z) {
        return new Vector3f(x, -y, z);
    }

    /** degreeVec: a rotation keyframe value given in degrees, kept in radians */
    public static Vector3f m_253186_(float x, float y, float z) {
        float k = (float) Math.PI / 180.0F;
        return new Vector3f(x * k, y * k, z * k);
    }
}
