// Stand-in for Minecraft 1.20.1's MobCategory (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

/** Which group an entity type counts in: hostile, peaceful or neither. */
public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
