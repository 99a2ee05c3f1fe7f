// Stand-in for Minecraft 1.20.1's Raider (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** The raid kinds (pillagers and the like; the mod only tells them apart). */
public abstract class Raider extends Monster {
    protected Raider(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }
}
