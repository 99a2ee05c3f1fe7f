// Stand-in for Minecraft 1.20.1's AbstractGlassBlock (the real game can't be had here): a full,
// see-through block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class AbstractGlassBlock extends Block {
    protected AbstractGlassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
