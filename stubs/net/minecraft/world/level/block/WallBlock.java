// Stand-in for Minecraft 1.20.1's WallBlock (the real game can't be had here): a stone post that is
// one and a half blocks tall to jump over.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WallBlock extends Block {
    private static final VoxelShape POST = Block.m_49796_(4.0, 0.0, 4.0, 12.0, 16.0, 12.0);
    private static final VoxelShape TALL = Block.m_49796_(4.0, 0.0, 4.0, 12.0, 24.0, 12.0);

    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return POST;
    }

    @Override
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return TALL;
    }
}
