// Stand-in for Minecraft 1.20.1's BlockPlaceContext (the real game can't be had here): where and how a
// block is being placed, as a block's getStateForPlacement reads it.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Level level;
    private final BlockPos pos;
    private final Direction clickedFace;
    private final Direction horizontalFacing;

    /**
     * pos is where the block goes, clickedFace the face of the block that was clicked, and
     * horizontalFacing the horizontal direction the placer looks in.
     */
    public BlockPlaceContext(Level level, BlockPos pos, Direction clickedFace, Direction horizontalFacing) {
        this.level = level;
        this.pos = pos;
        this.clickedFace = clickedFace;
        this.horizontalFacing = horizontalFacing;
    }

    /** getLevel */
    public Level m_43725_() {
        return level;
    }

    /** getClickedPos: where the block goes. */
    public BlockPos m_8083_() {
        return pos;
    }

    /** getClickedFace */
    public Direction m_43719_() {
        return clickedFace;
    }

    /** getHorizontalDirection: the way the placer faces. */
    public Direction m_8125_() {
        return horizontalFacing;
    }
}
