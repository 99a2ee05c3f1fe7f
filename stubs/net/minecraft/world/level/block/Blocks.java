// Stand-in for Minecraft 1.20.1's Blocks (the real game can't be had here): the vanilla blocks, each
// registered by id in BuiltInRegistries.BLOCK. The fields the mod names carry their SRG names; the
// few others (the flat ground, and what a player needs to build a house with /setblock) carry plain
// names.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    private Blocks() {
    }

    /** AIR */
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));
    /** STONE */
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_284180_(MapColor.STONE)
            .m_60978_(1.5f)));
    /** GRASS_BLOCK */
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_60978_(0.6f)
            .m_60918_(SoundType.GRASS)));
    /** COBBLESTONE */
    public static final Block f_50652_ = register("cobblestone", new Block(Properties.m_284310_().m_60978_(2.0f)));
    /** WATER (still; it does not flow here). */
    public static final Block f_49990_ = register("water", new LiquidBlock(Properties.m_284310_().m_60910_()
            .m_280170_().filtersLight().m_60978_(100.0f)));
    /** GLASS */
    public static final Block f_50058_ = register("glass", new GlassBlock(Properties.m_284310_().m_60978_(0.3f)
            .m_60955_().m_60918_(SoundType.f_56744_)));
    /** TORCH: standing on the block below; light 14. */
    public static final Block f_50081_ = register("torch", new TorchBlock(Properties.m_284310_().m_60910_()
            .m_60966_().light(14).m_60918_(SoundType.f_56736_)));
    /** WALL_TORCH: on the side of a block; light 14. */
    public static final Block f_50082_ = register("wall_torch", new WallTorchBlock(Properties.m_284310_()
            .m_60910_().m_60966_().light(14).m_60918_(SoundType.f_56736_)));
    /** SNOW: a thin snow layer on the ground (placing something there replaces it). */
    public static final Block f_50125_ = register("snow", new SupportedBlock(Properties.m_284310_().m_60910_()
            .m_280170_().m_60978_(0.1f).m_60918_(SoundType.SNOW), Block.m_49796_(0.0, 0.0, 0.0, 16.0, 2.0, 16.0)));
    /** RED_BED */
    public static final Block f_50028_ = register("red_bed", new BedBlock(Properties.m_284310_().m_60978_(0.2f)
            .m_60955_().m_60918_(SoundType.f_56736_)));
    /** OAK_DOOR: opens by hand. */
    public static final Block f_50154_ = register("oak_door", new DoorBlock(Properties.m_284310_().m_60978_(3.0f)
            .m_60955_().m_60918_(SoundType.f_56736_), BlockSetType.OAK));
    /** OAK_SIGN: a sign on a post. */
    public static final Block f_50153_ = register("oak_sign", new StandingSignBlock(Properties.m_284310_()
            .m_60910_().m_60978_(1.0f).m_60918_(SoundType.f_56736_)));
    /** REDSTONE_BLOCK */
    public static final Block f_50330_ = register("redstone_block", new Block(Properties.m_284310_()
            .m_60978_(5.0f).m_60918_(SoundType.METAL)));

    public static final Block DIRT = register("dirt", new Block(Properties.m_284310_().m_60978_(0.5f)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.m_284310_().m_60978_(-1.0f)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.m_284310_().m_60978_(2.0f)
            .m_60918_(SoundType.f_56736_)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.m_284310_().m_60978_(2.0f)
            .m_60918_(SoundType.f_56736_)));
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Properties.m_284310_().m_60978_(0.2f)
            .m_60955_().filtersLight().m_60918_(SoundType.GRASS)));
    public static final Block GRASS = register("grass", new SupportedBlock(Properties.m_284310_().m_60910_()
            .m_60966_().m_280170_().m_60918_(SoundType.GRASS), Block.m_49796_(2.0, 0.0, 2.0, 14.0, 13.0, 14.0)));
    public static final Block GLASS_PANE = register("glass_pane", new IronBarsBlock(Properties.m_284310_()
            .m_60978_(0.3f).m_60955_().m_60918_(SoundType.f_56744_)));
    public static final Block IRON_BARS = register("iron_bars", new IronBarsBlock(Properties.m_284310_()
            .m_60978_(5.0f).m_60955_().m_60918_(SoundType.METAL)));
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock(Properties.m_284310_()
            .m_60978_(5.0f).m_60955_().m_60918_(SoundType.METAL), BlockSetType.IRON));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(Properties.m_284310_()
            .m_60978_(3.0f).m_60955_().m_60918_(SoundType.f_56736_), BlockSetType.OAK));
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock(Properties.m_284310_()
            .m_60978_(2.0f).m_60955_().m_60918_(SoundType.f_56736_)));
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new WallBlock(Properties.m_284310_()
            .m_60978_(2.0f).m_60955_()));
    public static final Block WHITE_CARPET = register("white_carpet", new CarpetBlock(Properties.m_284310_()
            .m_60978_(0.1f).m_60955_().m_60918_(SoundType.WOOL)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.m_284310_().m_60978_(2.5f)
            .m_60955_().m_60918_(SoundType.f_56736_)));
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock(Properties.m_284310_()
            .m_60978_(2.0f).m_60955_()));
    public static final Block LANTERN = register("lantern", new SupportedBlock(Properties.m_284310_()
            .m_60978_(3.5f).m_60955_().light(15).m_60918_(SoundType.METAL),
            Block.m_49796_(5.0, 0.0, 5.0, 11.0, 9.0, 11.0)));
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.m_284310_().m_60978_(0.3f)
            .light(15).m_60918_(SoundType.f_56744_)));
    /**
     * Vanilla iron and coal ore also need the right tool before they drop anything when mined, but
     * these properties set only a hardness of 3 and no such requirement.
     */
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.m_284310_().m_60978_(3.0f)));
    public static final Block COAL_ORE = register("coal_ore", new Block(Properties.m_284310_().m_60978_(3.0f)));

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation(name), block);
    }
}
