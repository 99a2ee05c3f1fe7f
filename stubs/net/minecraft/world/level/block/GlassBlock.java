// Stand-in for Minecraft 1.20.1's GlassBlock (the real game can't be had here): plain glass.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class GlassBlock extends AbstractGlassBlock {
    public GlassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
