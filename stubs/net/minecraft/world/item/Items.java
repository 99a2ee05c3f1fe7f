// Stand-in for Minecraft 1.20.1's Items (the real game can't be had here): the vanilla items the mod
// names, each registered by id in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

public final class Items {
    private Items() {}

    /** AIR: the item of an empty stack and of blocks that have no item. */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /** OAK_LOG. */
    public static final Item f_41837_ = register("oak_log", new Item(new Item.Properties()));
    /** WHITE_WOOL. */
    public static final Item f_41870_ = register("white_wool", new Item(new Item.Properties()));
    /** POPPY: the flower an iron golem drops. */
    public static final Item f_41940_ = register("poppy", new Item(new Item.Properties()));
    /** STICK. */
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));
    /** FEATHER. */
    public static final Item f_42402_ = register("feather", new Item(new Item.Properties()));
    /** DIAMOND. */
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    /** NETHERITE_INGOT. */
    public static final Item f_42419_ = register("netherite_ingot", new Item(new Item.Properties()));
    /** LEATHER. */
    public static final Item f_42454_ = register("leather", new Item(new Item.Properties()));
    /** BONE. */
    public static final Item f_42500_ = register("bone", new Item(new Item.Properties()));
    /** CHICKEN: raw chicken (meat). */
    public static final Item f_42581_ = register("chicken", new Item(new Item.Properties().food(new FoodProperties(2, true))));
    /** ROTTEN_FLESH (meat). */
    public static final Item f_42583_ = register("rotten_flesh", new Item(new Item.Properties().food(new FoodProperties(4, true))));
    /** ENDER_PEARL. */
    public static final Item f_42584_ = register("ender_pearl", new Item(new Item.Properties()));
    /** WRITTEN_BOOK: a signed book (title, author, pages in its tag). */
    public static final Item f_42615_ = register("written_book", new Item(new Item.Properties()));
    /** EMERALD. */
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    /** RABBIT_FOOT. */
    public static final Item f_42648_ = register("rabbit_foot", new Item(new Item.Properties()));
    /** RABBIT_HIDE. */
    public static final Item f_42649_ = register("rabbit_hide", new Item(new Item.Properties()));
    /** LEAD. */
    public static final Item f_42655_ = register("lead", new Item(new Item.Properties()));
    /** NAME_TAG. */
    public static final Item f_42656_ = register("name_tag", new Item(new Item.Properties()));
    /** ELYTRA. */
    public static final Item f_42741_ = register("elytra", new Item(new Item.Properties().durability(432).m_41497_(Rarity.UNCOMMON)));
    /** TOTEM_OF_UNDYING. */
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /** SWEET_BERRIES. */
    public static final Item f_42777_ = register("sweet_berries", new Item(new Item.Properties().food(new FoodProperties(2, false))));
    /** SPYGLASS. */
    public static final Item f_151059_ = register("spyglass", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(new ResourceLocation(name), item);
    }
}
