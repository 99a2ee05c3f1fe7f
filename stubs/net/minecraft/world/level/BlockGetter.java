// Stand-in for Minecraft 1.20.1's BlockGetter (the real game can't be had here): reads blocks and
// block entities by position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter {
    /** getBlockState: the state at the position (air where nothing was set). */
    BlockState m_8055_(BlockPos pos);

    /** getBlockEntity: the block entity at the position, or null. */
    BlockEntity m_7702_(BlockPos pos);
}
