// Stand-in for Minecraft 1.20.1's WallTorchBlock (the real game can't be had here): a torch on the
// side of a block; FACING points away from the wall.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Shapes and wall support follow the game's WallTorchBlock, but this constructor takes only
 * properties, while the game's also takes the flame particle the torch shows.
 */
public class WallTorchBlock extends TorchBlock {
    /** FACING: the way the torch points, away from its wall. */
    public static final DirectionProperty f_58119_ = BlockStateProperties.HORIZONTAL_FACING;

    public WallTorchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_58119_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_58119_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return switch (state.m_61143_(f_58119_)) {
            case SOUTH -> Block.m_49796_(5.5, 3.0, 0.0, 10.5, 13.0, 5.0);
            case WEST -> Block.m_49796_(11.0, 3.0, 5.5, 16.0, 13.0, 10.5);
            case EAST -> Block.m_49796_(0.0, 3.0, 5.5, 5.0, 13.0, 10.5);
            default -> Block.m_49796_(5.5, 3.0, 11.0, 10.5, 13.0, 16.0);
        };
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.m_61143_(f_58119_);
        BlockPos wall = pos.m_121945_(facing.m_122424_());
        return level.m_8055_(wall).m_60783_(level, wall, facing);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level,
                              BlockPos pos, BlockPos neighborPos) {
        return dir == state.m_61143_(f_58119_).m_122424_() && !m_7898_(state, level, pos)
                ? Blocks.f_50016_.m_49966_() : state;
    }
}
