// Stand-in for Minecraft 1.20.1's Enemy (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.monster;

/** Marks the hostile kinds. */
public interface Enemy {
}
