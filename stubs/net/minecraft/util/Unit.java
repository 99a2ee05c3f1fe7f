// Stand-in for Minecraft 1.20.1's Unit (the real game can't be had here): the "nothing to say" value.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
