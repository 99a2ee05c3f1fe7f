// Stand-in for Minecraft 1.20.1's DamageTypeTags (the real game can't be had here): the damage type
// tags the mod checks, with members chosen from what each tag's name means.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private DamageTypeTags() {
    }

    /** IS_FIRE: burning, lava, fireballs. */
    public static final TagKey<DamageType> f_268549_ = TagKey.of("damage_type", "is_fire", "in_fire", "on_fire",
            "lava", "hot_floor", "fireball", "unattributed_fireball");
}
