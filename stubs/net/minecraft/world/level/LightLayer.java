// Stand-in for Minecraft 1.20.1's LightLayer (the real game can't be had here): sky light or block
// light.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
