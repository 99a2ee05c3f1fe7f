// Stand-in for Minecraft 1.20.1's Item (the real game can't be had here): a kind of item with its
// rarity, durability and food; registered by id in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** Each block's item, filled as BlockItems are made (the block's asItem reads it). */
    private static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    private final int maxDamage;
    private final Rarity rarity;
    @Nullable private final FoodProperties food;

    public Item(Properties properties) {
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.food = properties.food;
    }

    /** The item made from the block, or Items.AIR when the block has none. */
    public static Item byBlock(Block block) {
        synchronized (BY_BLOCK) {
            return BY_BLOCK.getOrDefault(block, Items.AIR);
        }
    }

    static void bindBlock(Block block, Item item) {
        synchronized (BY_BLOCK) {
            BY_BLOCK.put(block, item);
        }
    }

    /** asItem: an item is its own item. */
    @Override
    public Item m_5456_() {
        return this;
    }

    /** getFoodProperties: what eating it gives, or null when it is not food. */
    @Nullable
    public FoodProperties m_41473_() {
        return food;
    }

    /** Uses before it breaks; 0 for items that do not wear out. */
    public int maxDamage() {
        return maxDamage;
    }

    public Rarity rarity() {
        return rarity;
    }

    /** The registered id, or null before registration. */
    @Nullable
    public ResourceLocation id() {
        return BuiltInRegistries.ITEM.getKey(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = id();
        return id != null ? id.toString() : getClass().getSimpleName();
    }

    /** Item settings, chained at construction. */
    public static class Properties {
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        @Nullable FoodProperties food;

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        /** Wears out after this many uses. */
        Properties durability(int uses) {
            this.maxDamage = uses;
            return this;
        }

        Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }
    }
}
