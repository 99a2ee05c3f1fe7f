// Stand-in for Minecraft 1.20.1's AbstractSkeleton (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The skeleton kinds (the mod gives them a goal to avoid Dexter). */
public abstract class AbstractSkeleton extends Monster {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
    }
}
