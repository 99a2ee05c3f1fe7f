// Stand-in for Minecraft 1.20.1's TieredItem (the real game can't be had here): a tool or weapon of a
// material tier; the mod only tests for it.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Item.Properties properties) {
        super(properties);
    }
}
