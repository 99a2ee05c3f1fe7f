// Stand-in for Minecraft 1.20.1's AdvancementRewards (the real game can't be had here): what completing an
// advancement gives. The mod only uses the empty reward.
package net.minecraft.advancements;

public class AdvancementRewards {
    /** EMPTY: no experience, loot, recipes or function. */
    public static final AdvancementRewards f_9978_ = new AdvancementRewards();

    private AdvancementRewards() {}
}
