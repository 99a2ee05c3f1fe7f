// Stand-in for Minecraft 1.20.1's BlockEntity (the real game can't be had here): extra data kept with
// a block (a sign's text, a chest's items), made by the block when it is set.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    protected final BlockPos pos;
    private BlockState state;
    @Nullable
    private Level level;
    private boolean changed;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos.m_7949_();
        this.state = state;
    }

    public BlockState getBlockState() {
        return state;
    }

    public void setBlockState(BlockState state) {
        this.state = state;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(@Nullable Level level) {
        this.level = level;
    }

    /** setChanged: the data changed and is to be saved. */
    public void m_6596_() {
        changed = true;
    }

}
