// Stand-in for Minecraft 1.20.1's CreativeModeTab (the real game can't be had here): one tab of the
// creative inventory and the stacks put in it.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;

public class CreativeModeTab {
    private final ResourceKey<CreativeModeTab> key;
    private final List<ItemStack> items = new ArrayList<>();

    public CreativeModeTab(ResourceKey<CreativeModeTab> key) {
        this.key = key;
    }

    public ResourceKey<CreativeModeTab> key() {
        return key;
    }

    /** Puts a stack in the tab (BuildCreativeModeTabContentsEvent's accept). */
    public void add(ItemStack stack) {
        items.add(stack);
    }

    /** What the tab shows, in the order it was filled. */
    public List<ItemStack> items() {
        return Collections.unmodifiableList(items);
    }
}
