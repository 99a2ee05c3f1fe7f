// Stand-in for Minecraft 1.20.1's ChestBlockEntity (the real game can't be had here): the slots of a
// chest (or of another box that holds items).
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike the game's chest, the caller picks the slot count, an out-of-range slot reads as empty or
 * is ignored, and stored stacks are not trimmed to the stack limit.
 */
public class ChestBlockEntity extends BlockEntity implements Container {
    private final List<ItemStack> items;

    public ChestBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_));
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = s.m_41620_(count);
        if (s.m_41619_()) {
            items.set(slot, ItemStack.f_41583_);
        }
        m_6596_();
        return taken;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.size()) {
            items.set(slot, stack);
            m_6596_();
        }
    }
}
