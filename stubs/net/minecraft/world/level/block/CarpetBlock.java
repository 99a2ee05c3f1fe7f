// Stand-in for Minecraft 1.20.1's CarpetBlock (the real game can't be had here): a one-pixel-thin
// cover on the floor.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class CarpetBlock extends SupportedBlock {
    public CarpetBlock(BlockBehaviour.Properties properties) {
        super(properties, Block.m_49796_(0.0, 0.0, 0.0, 16.0, 1.0, 16.0));
    }
}
