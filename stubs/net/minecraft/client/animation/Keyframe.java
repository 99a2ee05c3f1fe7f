// Stand-in for Minecraft 1.20.1's Keyframe (the real game can't be had here): only what the mod calls.
package net.minecraft.client.animation;

import org.joml.Vector3f;

/** A value at a time (seconds), and how the channel eases toward it from the keyframe before. */
public record Keyframe(float timestamp, Vector3f target, AnimationChannel.Interpolation interpolation) {
}
