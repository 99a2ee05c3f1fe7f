// Stand-in for Minecraft 1.20.1's DoorBlock (the real game can't be had here): a two-block-tall door;
// its halves keep each other's facing and open state, and one goes when the other does.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    /** FACING: the way a player placing the door looked. */
    public static final DirectionProperty f_52726_ = BlockStateProperties.HORIZONTAL_FACING;
    /** OPEN */
    public static final BooleanProperty f_52727_ = BlockStateProperties.OPEN;
    /** HALF: the lower or the upper block of the door. */
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.DOUBLE_BLOCK_HALF;

    private final BlockSetType type;

    public DoorBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
        this.type = type;
        m_49959_(f_49792_.m_61090_().m_61124_(f_52726_, Direction.NORTH).m_61124_(f_52727_, false)
                .m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52730_, f_52726_, f_52727_);
    }

    /** type: the door's material set (whether a hand can open it). */
    public BlockSetType m_278711_() {
        return type;
    }

    /** isOpen */
    public boolean m_52815_(BlockState state) {
        return state.m_61143_(f_52727_);
    }

    /**
     * setOpen: opens or closes the door at the position (either half); the other half follows
     * through its shape update.
     */
    public void m_153165_(@Nullable Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        if (state.m_60713_(this) && state.m_61143_(f_52727_) != open) {
            level.m_7731_(pos, state.m_61124_(f_52727_, open), 10);
            level.m_6263_(null, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    open ? type.doorOpen() : type.doorClose(), SoundSource.BLOCKS, 1.0F,
                    level.f_46441_.m_188501_() * 0.1F + 0.9F);
        }
    }

    @Override
    public boolean use(BlockState state, Level level, BlockPos pos, @Nullable Player player) {
        if (!type.f_278463_()) {
            return false;
        }
        m_153165_(player, level, state, pos, !state.m_61143_(f_52727_));
        return true;
    }

    /** A closed door is a 3-pixel plate on the far side of its block. */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        Direction side = state.m_61143_(f_52727_) ? state.m_61143_(f_52726_).m_122427_()
                : state.m_61143_(f_52726_).m_122424_();
        return switch (side) {
            case NORTH -> Block.m_49796_(0.0, 0.0, 0.0, 16.0, 16.0, 3.0);
            case SOUTH -> Block.m_49796_(0.0, 0.0, 13.0, 16.0, 16.0, 16.0);
            case WEST -> Block.m_49796_(0.0, 0.0, 0.0, 3.0, 16.0, 16.0);
            default -> Block.m_49796_(13.0, 0.0, 0.0, 16.0, 16.0, 16.0);
        };
    }

    /** An open door stands against its frame and lets walkers through. */
    @Override
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return state.m_61143_(f_52727_) ? Shapes.empty() : m_5940_(state, level, pos, ctx);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState under = level.m_8055_(below);
        return state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? under.m_60783_(level, below, Direction.UP)
                : under.m_60713_(this);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level,
                              BlockPos pos, BlockPos neighborPos) {
        DoubleBlockHalf half = state.m_61143_(f_52730_);
        Direction toOther = half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN;
        if (dir == toOther) {
            if (neighbor.m_60713_(this) && neighbor.m_61143_(f_52730_) != half) {
                return state.m_61124_(f_52726_, neighbor.m_61143_(f_52726_))
                        .m_61124_(f_52727_, neighbor.m_61143_(f_52727_));
            }
            return Blocks.f_50016_.m_49966_();
        }
        if (half == DoubleBlockHalf.LOWER && dir == Direction.DOWN && !m_7898_(state, level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return state;
    }
}
