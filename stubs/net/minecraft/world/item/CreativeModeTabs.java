// Stand-in for Minecraft 1.20.1's CreativeModeTabs (the real game can't be had here): the keys of the
// vanilla creative tabs the mod fills, and the tabs themselves (the loader posts one
// BuildCreativeModeTabContentsEvent per tab).
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private CreativeModeTabs() {}

    private static final ResourceKey<Registry<CreativeModeTab>> REGISTRY =
            ResourceKey.createRegistryKey(new ResourceLocation("creative_mode_tab"));

    /** NATURAL_BLOCKS */
    public static final ResourceKey<CreativeModeTab> f_256776_ = key("natural_blocks");
    /** INGREDIENTS */
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("ingredients");
    /** SPAWN_EGGS */
    public static final ResourceKey<CreativeModeTab> f_256731_ = key("spawn_eggs");

    private static final List<CreativeModeTab> TABS = List.of(
            new CreativeModeTab(f_256776_), new CreativeModeTab(f_256968_), new CreativeModeTab(f_256731_));

    /** Every tab, for the loader to fill. */
    public static List<CreativeModeTab> tabs() {
        return TABS;
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation(name));
    }
}
