// Stand-in for Minecraft 1.20.1's Difficulty (the real game can't be had here): the world's
// difficulty.
package net.minecraft.world;

import java.util.Locale;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD;

    /** The name as the difficulty command writes it ("normal"). */
    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
