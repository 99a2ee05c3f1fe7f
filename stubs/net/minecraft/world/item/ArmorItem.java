// Stand-in for Minecraft 1.20.1's ArmorItem (the real game can't be had here): a piece of armour; the
// mod only tests for it.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem(Item.Properties properties) {
        super(properties);
    }
}
