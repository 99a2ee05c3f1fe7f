// Stand-in for Minecraft 1.20.1's LevelReader (the real game can't be had here): reads a level's
// blocks, light, height and biomes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    /** canSeeSky: nothing that blocks light is above the position. */
    boolean m_45527_(BlockPos pos);

    /** getBrightness: the sky or block light at the position (0..15). */
    int m_45517_(LightLayer layer, BlockPos pos);

    /** getMinBuildHeight: the lowest y that can hold a block. */
    int m_141937_();

    /** getHeight(type, x, z): one above the highest block of the column that the heightmap counts. */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** getSeaLevel */
    int m_5736_();

    /** getBiome */
    Holder<Biome> m_204166_(BlockPos pos);

    /** isClientSide */
    boolean m_5776_();
}
