// Stand-in for Minecraft 1.20.1's FrameType (the real game can't be had here): the frame an advancement
// (and its toast) is drawn with.
package net.minecraft.advancements;

public enum FrameType {
    TASK,
    CHALLENGE
}
