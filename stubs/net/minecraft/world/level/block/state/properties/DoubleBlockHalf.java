// Stand-in for Minecraft 1.20.1's DoubleBlockHalf (the real game can't be had here): which half of
// a two-block-tall block (a door).
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
