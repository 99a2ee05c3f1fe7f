// Stand-in for Minecraft 1.20.1's LevelAccessor (the real game can't be had here): a level that
// blocks can be written to and block ticks scheduled in.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    /** setBlock: sets the state; flags as Level.setBlock. Returns whether anything changed. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** removeBlock: sets air (or the fluid that was there). */
    boolean m_7471_(BlockPos pos, boolean moving);

    /** scheduleTick: the block's tick runs at the position after delay game ticks. */
    void m_186460_(BlockPos pos, Block block, int delay);
}
