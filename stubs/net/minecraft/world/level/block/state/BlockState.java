// Stand-in for Minecraft 1.20.1's BlockState (the real game can't be had here): a block with values
// for its properties. Immutable; setValue gives the (shared) state with the other value.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values,
                      StateDefinition<Block, BlockState> definition) {
        this.block = block;
        this.values = values;
        this.definition = definition;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** is(block) */
    public boolean m_60713_(Block b) {
        return block == b;
    }

    /** is(tag): whether the block is a member of the tag. */
    public boolean m_204336_(TagKey<Block> tag) {
        ResourceLocation id = block.id();
        return id != null && tag.containsId(id);
    }

    /** getValue: the value of a property the block has (else IllegalArgumentException). */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return property.getValueClass().cast(v);
    }

    /** setValue: the state with the property at the value (else IllegalArgumentException). */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        if (values.get(property).equals(value)) {
            return this;
        }
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return definition.state(next);
    }

    /** The property values, in declaration order. */
    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    /** isAir */
    public boolean m_60795_() {
        return block.properties().isAir;
    }

    /** canBeReplaced: placing a block here replaces it (air, water, snow layer, tall grass...). */
    public boolean m_247087_() {
        return block.properties().replaceable;
    }

    /** canOcclude: a solid, non see-through block. */
    public boolean m_60815_() {
        return block.properties().canOcclude;
    }

    /** getSoundType */
    public SoundType m_60827_() {
        return block.properties().soundType;
    }

    /** Forge's getSoundType(level, pos, entity): the sound type, as the entity at the position hears it. */
    public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) {
        return m_60827_();
    }

    /** getFluidState */
    public FluidState m_60819_() {
        return block.fluidState(this);
    }

    /** canSurvive: whether the block may stay at the position. */
    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return block.m_7898_(this, level, pos);
    }

    /** getShape: the outline. */
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
        return block.m_5940_(this, level, pos, CollisionContext.empty());
    }

    /** getCollisionShape: what entities bump into (empty for air, plants, prints...). */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.collisionShape(this, level, pos, CollisionContext.empty());
    }

    /** isFaceSturdy: whether the face on that side is a full, solid square something can rest on. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction side) {
        return m_60812_(level, pos).coversFace(side);
    }

    /** updateShape: the state after the neighbour on side dir changed. */
    public BlockState m_60728_(Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos,
                               BlockPos neighborPos) {
        return block.m_7417_(this, dir, neighbor, level, pos, neighborPos);
    }

    /** Block light the state gives off. */
    public int lightEmission() {
        return block.properties().lightEmission;
    }

    /** How much sky and block light the state takes away: 15 for a solid opaque cube, else 0. */
    public int lightBlock(BlockGetter level, BlockPos pos) {
        if (m_60815_() && m_60808_(level, pos).isFullBlock()) {
            return 15;
        }
        return !m_60819_().m_76178_() || block.properties().filtersLight ? 1 : 0;
    }

    @Override
    public String toString() {
        String id = String.valueOf(block.id());
        if (values.isEmpty()) {
            return id;
        }
        return id + values.entrySet().stream().map(e -> e.getKey().getName() + "=" + name(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> p, Comparable<?> v) {
        return p.getName((T) v);
    }
}
