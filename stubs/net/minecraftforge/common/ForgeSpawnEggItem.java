// Stand-in for Forge's ForgeSpawnEggItem (Forge can't be had here): a spawn egg whose entity type is
// looked up late (a registry supplier). The stand-in neither draws the egg's two colours nor spawns
// from it (no console action uses an egg), so only the item is made.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

public class ForgeSpawnEggItem extends Item {
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor,
                             int highlightColor, Item.Properties properties) {
        super(properties);
    }
}
