// Stand-in for Minecraft 1.20.1's ChatFormatting (the real game can't be had here): the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED,
    GOLD,
    GRAY,
    DARK_GRAY,
    RED,
    YELLOW
}
