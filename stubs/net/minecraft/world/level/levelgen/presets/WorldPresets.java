// Stand-in for Minecraft 1.20.1's WorldPresets (the real game can't be had here): the presets a new
// world's dimensions are made from.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class WorldPresets {
    private WorldPresets() {
    }

    /** createNormalWorldDimensions: the default preset (the stand-in's server still makes it flat). */
    public static WorldDimensions m_246552_(RegistryAccess registries) {
        return new WorldDimensions("normal");
    }
}
