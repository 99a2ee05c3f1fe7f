// Stand-in for Minecraft 1.20.1's BiomeTags (the real game can't be had here): the biome tags the mod
// checks, with members chosen from what each tag's name means.
package net.minecraft.tags;

import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    private BiomeTags() {
    }

    /** IS_FOREST */
    public static final TagKey<Biome> f_207611_ = TagKey.of("worldgen/biome", "is_forest", "forest",
            "flower_forest", "birch_forest", "old_growth_birch_forest", "dark_forest", "windswept_forest",
            "grove");

    /** IS_TAIGA */
    public static final TagKey<Biome> f_207609_ = TagKey.of("worldgen/biome", "is_taiga", "taiga", "snowy_taiga",
            "old_growth_pine_taiga", "old_growth_spruce_taiga");
}
