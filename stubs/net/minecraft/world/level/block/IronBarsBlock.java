// Stand-in for Minecraft 1.20.1's IronBarsBlock (the real game can't be had here): thin bars, and
// (with the glass sound) glass panes; drawn as a cross through the block's middle.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class IronBarsBlock extends Block {
    private static final VoxelShape CROSS = Shapes.or(Block.m_49796_(7.0, 0.0, 0.0, 9.0, 16.0, 16.0),
            Block.m_49796_(0.0, 0.0, 7.0, 16.0, 16.0, 9.0));

    public IronBarsBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return CROSS;
    }
}
