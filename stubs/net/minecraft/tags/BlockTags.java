// Stand-in for Minecraft 1.20.1's BlockTags (the real game can't be had here): the block tags the mod
// checks, with members chosen from what each tag's name means.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {
    }

    private static final String[] LEAVES = {"oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves",
            "acacia_leaves", "dark_oak_leaves", "mangrove_leaves", "cherry_leaves", "azalea_leaves",
            "flowering_azalea_leaves"};

    /** LEAVES */
    public static final TagKey<Block> f_13035_ = TagKey.of("block", "leaves", LEAVES);

    /** LOGS: logs and wood of every tree. */
    public static final TagKey<Block> f_13106_ = TagKey.of("block", "logs", "oak_log", "spruce_log", "birch_log",
            "jungle_log", "acacia_log", "dark_oak_log", "mangrove_log", "cherry_log", "oak_wood", "spruce_wood",
            "birch_wood", "jungle_wood", "acacia_wood", "dark_oak_wood", "mangrove_wood", "cherry_wood",
            "stripped_oak_log", "stripped_spruce_log", "stripped_birch_log", "stripped_jungle_log",
            "stripped_acacia_log", "stripped_dark_oak_log", "stripped_mangrove_log", "stripped_cherry_log");

    /** REPLACEABLE_BY_TREES: leaves and the low plants a growing tree pushes aside (bushes, grass). */
    public static final TagKey<Block> f_278411_ = TagKey.<Block>of("block", "replaceable_by_trees", LEAVES)
            .add("grass", "fern", "dead_bush", "vine", "tall_grass", "large_fern", "sunflower", "lilac",
                    "rose_bush", "peony");

    /** IMPERMEABLE: glass blocks, which nothing drips through. */
    public static final TagKey<Block> f_13049_ = TagKey.of("block", "impermeable", "glass", "tinted_glass",
            "white_stained_glass", "orange_stained_glass", "magenta_stained_glass", "light_blue_stained_glass",
            "yellow_stained_glass", "lime_stained_glass", "pink_stained_glass", "gray_stained_glass",
            "light_gray_stained_glass", "cyan_stained_glass", "purple_stained_glass", "blue_stained_glass",
            "brown_stained_glass", "green_stained_glass", "red_stained_glass", "black_stained_glass");

    /** IRON_ORES */
    public static final TagKey<Block> f_144258_ = TagKey.of("block", "iron_ores", "iron_ore", "deepslate_iron_ore");

    /** COAL_ORES */
    public static final TagKey<Block> f_144262_ = TagKey.of("block", "coal_ores", "coal_ore", "deepslate_coal_ore");
}
