// Stand-in for Minecraft 1.20.1's TorchBlock (the real game can't be had here): a torch standing on
// the block below; gives off light (set in its properties).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TorchBlock extends SupportedBlock {
    public TorchBlock(BlockBehaviour.Properties properties) {
        super(properties, Block.m_49796_(6.0, 0.0, 6.0, 10.0, 10.0, 10.0));
    }
}
