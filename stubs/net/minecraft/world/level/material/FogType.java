// Stand-in for Minecraft 1.20.1's FogType (the real game can't be had here): what the camera is in.
package net.minecraft.world.level.material;

public enum FogType {
    LAVA,
    WATER,
    POWDER_SNOW,
    NONE
}
