// Stand-in for Minecraft 1.20.1's Animal (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A peaceful animal: it stays in the world when players are far away. */
public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6785_(double distanceSq) {
        return false;
    }
}
