// Stand-in for Forge 1.20.1's Tags (Forge can't be had here): the forge: tags the mod checks, with
// members chosen from what each tag's name means.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class Tags {
    private Tags() {
    }

    public static final class Blocks {
        private Blocks() {
        }

        private static final String[] COLOURS = {"white", "orange", "magenta", "light_blue", "yellow", "lime",
                "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};

        /** forge:glass: glass blocks of every colour. */
        public static final TagKey<Block> GLASS = tag("glass", "glass", "tinted_glass");
        /** forge:glass_panes: glass panes of every colour. */
        public static final TagKey<Block> GLASS_PANES = tag("glass_panes", "glass_pane");

        static {
            for (String c : COLOURS) {
                GLASS.add(c + "_stained_glass");
                GLASS_PANES.add(c + "_stained_glass_pane");
            }
        }

        private static TagKey<Block> tag(String name, String... members) {
            return TagKey.<Block>create(ResourceKey.createRegistryKey(new ResourceLocation("block")),
                    new ResourceLocation("forge", name)).add(members);
        }
    }
}
