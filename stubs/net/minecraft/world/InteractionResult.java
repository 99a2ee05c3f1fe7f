// Stand-in for Minecraft 1.20.1's InteractionResult (the real game can't be had here): how a click was
// handled. PASS lets the click go on to the next handler; SUCCESS consumes it.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS
}
