// Stand-in for Minecraft 1.20.1's GameType (the real game can't be had here): a player's game mode.
package net.minecraft.world.level;

import java.util.Locale;

import javax.annotation.Nullable;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;

    /** The name as the gamemode command writes it ("creative"). */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The mode with that name, or null. */
    @Nullable
    public static GameType byName(String name) {
        for (GameType t : values()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }
}
