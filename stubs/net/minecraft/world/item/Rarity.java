// Stand-in for Minecraft 1.20.1's Rarity (the real game can't be had here): how rare an item is
// (colours its name).
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON
}
