// Stand-in for Minecraft 1.20.1's WorldOptions (the real game can't be had here): a new world's seed
// and whether structures and a bonus chest are generated.
package net.minecraft.world.level.levelgen;

public final class WorldOptions {
    private final long seed;
    private final boolean generateStructures;
    private final boolean generateBonusChest;

    public WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
        this.seed = seed;
        this.generateStructures = generateStructures;
        this.generateBonusChest = generateBonusChest;
    }

    public long seed() {
        return seed;
    }

}
