// Stand-in for Minecraft 1.20.1's TrapDoorBlock (the real game can't be had here): a hatch lying at
// the bottom of its block, or standing against its FACING side's opposite when open.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Only FACING and OPEN are registered here, so unlike the game's TrapDoorBlock there is no HALF,
 * POWERED or WATERLOGGED state: a closed hatch always lies at the bottom of its block, and opening
 * it by hand plays no sound.
 */
public class TrapDoorBlock extends HorizontalDirectionalBlock {
    /** OPEN */
    public static final BooleanProperty f_57514_ = BlockStateProperties.OPEN;

    private final BlockSetType type;

    public TrapDoorBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
        this.type = type;
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_57514_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, f_57514_);
    }

    @Override
    public boolean use(BlockState state, Level level, BlockPos pos, @Nullable Player player) {
        if (!type.f_278463_()) {
            return false;
        }
        level.m_7731_(pos, state.m_61124_(f_57514_, !state.m_61143_(f_57514_)), 2);
        return true;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        if (!state.m_61143_(f_57514_)) {
            return Block.m_49796_(0.0, 0.0, 0.0, 16.0, 3.0, 16.0);
        }
        return switch (state.m_61143_(f_54117_)) {
            case NORTH -> Block.m_49796_(0.0, 0.0, 13.0, 16.0, 16.0, 16.0);
            case SOUTH -> Block.m_49796_(0.0, 0.0, 0.0, 16.0, 16.0, 3.0);
            case WEST -> Block.m_49796_(13.0, 0.0, 0.0, 16.0, 16.0, 16.0);
            default -> Block.m_49796_(0.0, 0.0, 0.0, 3.0, 16.0, 16.0);
        };
    }
}
