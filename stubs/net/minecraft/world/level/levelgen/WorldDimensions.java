// Stand-in for Minecraft 1.20.1's WorldDimensions (the real game can't be had here): which world
// preset a new world's dimensions come from. The stand-in's server makes every world flat.
package net.minecraft.world.level.levelgen;

public record WorldDimensions(String preset) {
}
