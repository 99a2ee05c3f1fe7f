// Stand-in for Minecraft 1.20.1's ItemTags (the real game can't be had here): the item tags the mod
// checks, with members chosen from what each tag's name means.
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {
    }

    /** MUSIC_DISCS */
    public static final TagKey<Item> f_13164_ = TagKey.of("item", "music_discs", "music_disc_13", "music_disc_cat",
            "music_disc_blocks", "music_disc_chirp", "music_disc_far", "music_disc_mall", "music_disc_mellohi",
            "music_disc_stal", "music_disc_strad", "music_disc_ward", "music_disc_11", "music_disc_wait",
            "music_disc_otherside", "music_disc_5", "music_disc_pigstep", "music_disc_relic");
}
