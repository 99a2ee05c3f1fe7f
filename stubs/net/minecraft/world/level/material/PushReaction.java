// Stand-in for Minecraft 1.20.1's PushReaction (the real game can't be had here): what a piston does
// to the block.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY
}
