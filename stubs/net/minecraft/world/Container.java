// Stand-in for Minecraft 1.20.1's Container (the real game can't be had here): slots holding item
// stacks (a chest).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getContainerSize: the number of slots. */
    int m_6643_();

    /** getItem: the stack in the slot (the empty stack when there is none). */
    ItemStack m_8020_(int slot);

    /** removeItem: takes up to count items out of the slot and returns them. */
    ItemStack m_7407_(int slot, int count);

    /** setItem: puts the stack in the slot. */
    void m_6836_(int slot, ItemStack stack);

    /** setChanged: the contents changed (saved with the world). */
    void m_6596_();
}
