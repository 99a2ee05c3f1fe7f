// Stand-in for Minecraft 1.20.1's Registries (the real game can't be had here): the keys that name
// registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class Registries {
    private Registries() {}

    /** STRUCTURE: the registry of structures (worldgen/structure), read from the level's registry access. */
    public static final ResourceKey<Registry<Structure>> f_256944_ =
            ResourceKey.createRegistryKey(new ResourceLocation("worldgen/structure"));
}
