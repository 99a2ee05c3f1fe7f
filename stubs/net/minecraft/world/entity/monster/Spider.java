// Stand-in for Minecraft 1.20.1's Spider (the real game can't be had here): only what the mod calls,
// plus its stock life: it hunts the nearest player it sees, and wanders otherwise.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Spider extends Monster {
    public Spider(EntityType<? extends Spider> type, Level level) {
        super(type, level);
    }
}
