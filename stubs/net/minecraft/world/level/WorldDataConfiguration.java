// Stand-in for Minecraft 1.20.1's WorldDataConfiguration (the real game can't be had here): the data
// packs and features a new world starts with (the stand-in has only the default).
package net.minecraft.world.level;

public final class WorldDataConfiguration {
    /** DEFAULT: the vanilla data pack, no experimental features. */
    public static final WorldDataConfiguration f_244649_ = new WorldDataConfiguration();

    private WorldDataConfiguration() {
    }
}
