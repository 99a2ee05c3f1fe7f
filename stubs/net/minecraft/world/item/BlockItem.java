// Stand-in for Minecraft 1.20.1's BlockItem (the real game can't be had here): the item that places a
// block; making one binds the block to it (the block's asItem).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        Item.bindBlock(block, this);
    }

    /** getBlock: the block it places. */
    public Block m_40614_() {
        return block;
    }
}
