// Stand-in for Minecraft 1.20.1's LiquidBlock (the real game can't be had here): still water (it
// does not flow in the stand-in).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public LiquidBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public FluidState fluidState(BlockState state) {
        return FluidState.WATER;
    }
}
