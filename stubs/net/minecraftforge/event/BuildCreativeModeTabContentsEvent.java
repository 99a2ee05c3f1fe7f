// Stand-in for Forge's BuildCreativeModeTabContentsEvent (Forge can't be had here): posted on the mod bus
// once per creative tab, so mods can put their items in it.
package net.minecraftforge.event;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final CreativeModeTab tab;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab) {
        this.tab = tab;
    }

    /** The key of the tab being filled. */
    public ResourceKey<CreativeModeTab> getTabKey() {
        return tab.key();
    }

    /** Adds one of the item to the tab. */
    public void accept(Supplier<? extends ItemLike> item) {
        tab.add(new ItemStack(item.get()));
    }
}
