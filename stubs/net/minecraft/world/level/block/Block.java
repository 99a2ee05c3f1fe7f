// Stand-in for Minecraft 1.20.1's Block (the real game can't be had here): a kind of block, its
// states and the hooks the level calls on it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    /** stateDefinition: the block's properties and states. */
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        this.defaultState = f_49792_.m_61090_();
    }

    /** createBlockStateDefinition: the block adds its properties here. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return f_49792_;
    }

    /** getStateForPlacement: the state a player placing the block gets (null: not placeable here). */
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return m_49966_();
    }

    /** box: a shape given in pixels (0..16) of the block. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** asItem: the block's item (its BlockItem), or the air item when it has none. */
    @Override
    public Item m_5456_() {
        return Item.byBlock(this);
    }

    /** The block's registry id, or null before it is registered. */
    public ResourceLocation id() {
        return BuiltInRegistries.BLOCK.getKey(this);
    }

    /** The fluid the state holds (none for ordinary blocks). */
    public FluidState fluidState(BlockState state) {
        return FluidState.EMPTY;
    }

    /** The block entity a state of this block carries, or null for blocks without one. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    @Override
    public String toString() {
        return "Block{" + id() + "}";
    }
}
