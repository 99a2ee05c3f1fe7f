// Stand-in for Minecraft 1.20.1's BlockPathTypes (the real game can't be had here): kinds of ground
// a path can lead over; a mob gives each a cost (a negative cost: never).
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    WALKABLE(0.0F),
    WATER(8.0F),
    DANGER_FIRE(8.0F),
    DAMAGE_FIRE(16.0F);

    private final float malus;

    BlockPathTypes(float malus) {
        this.malus = malus;
    }

    /** The cost a mob gives it unless set otherwise. */
    public float getMalus() {
        return malus;
    }
}
