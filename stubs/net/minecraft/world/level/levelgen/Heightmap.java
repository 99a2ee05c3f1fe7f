// Stand-in for Minecraft 1.20.1's Heightmap (the real game can't be had here): which blocks count
// toward a column's height.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        /** Any block but air. */
        WORLD_SURFACE,
        /** Blocks that stop movement, and fluids. */
        MOTION_BLOCKING,
        /** As MOTION_BLOCKING, without leaves. */
        MOTION_BLOCKING_NO_LEAVES,
        /** Blocks that stop movement. */
        OCEAN_FLOOR;

        /** Whether the state at the position counts toward this heightmap. */
        public boolean counts(BlockGetter level, BlockPos pos, BlockState state) {
            if (state.m_60795_()) {
                return false;
            }
            boolean solid = !state.m_60812_(level, pos).m_83281_();
            return switch (this) {
                case WORLD_SURFACE -> true;
                case MOTION_BLOCKING -> solid || !state.m_60819_().m_76178_();
                case MOTION_BLOCKING_NO_LEAVES -> (solid || !state.m_60819_().m_76178_())
                        && !state.m_204336_(BlockTags.f_13035_);
                case OCEAN_FLOOR -> solid;
            };
        }
    }
}
