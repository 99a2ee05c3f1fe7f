// Stand-in for Minecraft 1.20.1's Pose (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

/** The body pose an entity's size depends on. */
public enum Pose {
    STANDING,
    SLEEPING,
    DYING
}
