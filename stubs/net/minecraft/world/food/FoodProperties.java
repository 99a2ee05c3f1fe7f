// Stand-in for Minecraft 1.20.1's FoodProperties (the real game can't be had here): what eating an item
// gives: the hunger it restores and whether it is meat.
package net.minecraft.world.food;

public class FoodProperties {
    private final int nutrition;
    private final boolean meat;

    public FoodProperties(int nutrition, boolean meat) {
        this.nutrition = nutrition;
        this.meat = meat;
    }

    /** Hunger points restored (a wolf heals this much from eating it). */
    public int nutrition() {
        return nutrition;
    }

    /** isMeat: whether meat-eaters (wolves, Dexter) want it. */
    public boolean m_38746_() {
        return meat;
    }
}
