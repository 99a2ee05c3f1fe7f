// Stand-in for Minecraft 1.20.1's ItemLike (the real game can't be had here): something that stands
// for an item (an item, or a block through its block item).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** asItem */
    Item m_5456_();
}
