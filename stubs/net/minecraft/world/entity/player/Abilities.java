// Stand-in for Minecraft 1.20.1's Abilities (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.player;

/** What the player's game mode allows. */
public class Abilities {
    /** instabuild: creative; nothing held is used up. */
    public boolean f_35937_;
}
