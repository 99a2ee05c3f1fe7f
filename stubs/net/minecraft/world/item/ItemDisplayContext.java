// Stand-in for Minecraft 1.20.1's ItemDisplayContext (the real game can't be had here): how an item is
// being drawn.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    /** As an item lying on the ground (or carried in a mouth). */
    GROUND
}
