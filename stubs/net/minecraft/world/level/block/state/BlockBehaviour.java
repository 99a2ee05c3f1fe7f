// Stand-in for Minecraft 1.20.1's BlockBehaviour (the real game can't be had here): a block's
// settings (Properties) and the hooks the game calls on it.
package net.minecraft.world.level.block.state;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    /** getShape: the outline of the block (a full cube unless a block says otherwise). */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.block();
    }

    /** What entities bump into: the outline, or nothing for blocks without collision. */
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return properties.hasCollision ? m_5940_(state, level, pos, ctx) : Shapes.empty();
    }

    /** canSurvive: whether the block can stay at the position (everything can, unless overridden). */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /**
     * updateShape: called when the neighbour on side {@code dir} changed to {@code neighbor};
     * returns the state this block should now have (air to remove itself).
     */
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    /** onPlace: the state was just set at the position (old is what was there before). */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
    }

    /** The state is being replaced; when by another block, its block entity goes. */
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        if (!newState.m_60713_(state.m_60734_())) {
            level.removeBlockEntityAt(pos);
        }
    }

    /**
     * A player right-clicked the block (after the RightClickBlock event let it through). Returns
     * whether the block itself reacted (a door opening); beds and containers are the player's side.
     */
    public boolean use(BlockState state, Level level, BlockPos pos, @Nullable Player player) {
        return false;
    }

    /** tick: a tick scheduled for this block at the position has come. */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** isRandomlyTicking: whether the level's random ticks reach this block. */
    public boolean m_6724_(BlockState state) {
        return false;
    }

    /** randomTick: one of the level's random ticks chose this block. */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** The block's settings, set when the block is made. */
    public static class Properties {
        public MapColor mapColor = MapColor.NONE;
        public boolean hasCollision = true;
        public boolean canOcclude = true;
        public boolean replaceable;
        public boolean isAir;
        public boolean noLootTable;
        public boolean filtersLight;
        public float destroyTime;
        public float explosionResistance;
        public int lightEmission;
        public SoundType soundType = SoundType.STONE;
        public PushReaction pushReaction = PushReaction.NORMAL;

        /** of: default settings (a solid, opaque block). */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** mapColor */
        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        /** noCollission: entities pass through it; also never occludes. */
        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** noOcclusion: light and sight pass it (not a full opaque cube). */
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** instabreak: breaks at once. */
        public Properties m_60966_() {
            return m_60978_(0.0f);
        }

        /** strength: time to break and resistance to explosions. */
        public Properties m_60978_(float strength) {
            this.destroyTime = strength;
            this.explosionResistance = strength;
            return this;
        }

        /** replaceable: placing a block here replaces it, as with air or tall grass. */
        public Properties m_280170_() {
            this.replaceable = true;
            return this;
        }

        /** noLootTable: breaking it drops nothing. */
        public Properties m_222994_() {
            this.noLootTable = true;
            return this;
        }

        /** sound */
        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        /** pushReaction: what a piston does to it. */
        public Properties m_278166_(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        /** The block light it gives off (0..15). */
        public Properties light(int level) {
            this.lightEmission = level;
            return this;
        }

        /** Takes one step off the light passing through it, as leaves and water do. */
        public Properties filtersLight() {
            this.filtersLight = true;
            return this;
        }

        /** The air block: nothing there at all. */
        public Properties air() {
            this.isAir = true;
            this.replaceable = true;
            return m_60910_();
        }
    }
}
