// Stand-in for Minecraft 1.20.1's InteractionHand (the real game can't be had here): which hand a
// click is made with.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
