// Stand-in for Minecraft 1.20.1's SoundEvents (the real game can't be had here): the vanilla sounds the
// mod plays, each registered by id in BuiltInRegistries.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    /** BOOK_PUT: a book set down (the note left at the door). */
    public static final SoundEvent f_11714_ = register("item.book.put");
    /** CHICKEN_AMBIENT. */
    public static final SoundEvent f_11750_ = register("entity.chicken.ambient");
    /** CHICKEN_HURT. */
    public static final SoundEvent f_11753_ = register("entity.chicken.hurt");
    /** CAT_AMBIENT: a meow. */
    public static final SoundEvent f_11785_ = register("entity.cat.ambient");
    /** CAT_HURT. */
    public static final SoundEvent f_11791_ = register("entity.cat.hurt");
    /** CAT_PURR. */
    public static final SoundEvent f_11792_ = register("entity.cat.purr");
    /** CAT_PURREOW. */
    public static final SoundEvent f_11793_ = register("entity.cat.purreow");
    /** COW_AMBIENT: a moo. */
    public static final SoundEvent f_11830_ = register("entity.cow.ambient");
    /** COW_HURT. */
    public static final SoundEvent f_11832_ = register("entity.cow.hurt");
    /** ITEM_PICKUP: the pop of picking an item up. */
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    /** PIG_AMBIENT: an oink. */
    public static final SoundEvent f_12233_ = register("entity.pig.ambient");
    /** PIG_HURT. */
    public static final SoundEvent f_12235_ = register("entity.pig.hurt");
    /** PLAYER_HURT. */
    public static final SoundEvent f_12323_ = register("entity.player.hurt");
    /** SHEEP_AMBIENT: a bleat. */
    public static final SoundEvent f_12341_ = register("entity.sheep.ambient");
    /** SHEEP_HURT. */
    public static final SoundEvent f_12343_ = register("entity.sheep.hurt");
    /** VILLAGER_AMBIENT. */
    public static final SoundEvent f_12503_ = register("entity.villager.ambient");
    /** WOLF_AMBIENT: a bark. */
    public static final SoundEvent f_12617_ = register("entity.wolf.ambient");
    /** WOLF_GROWL. */
    public static final SoundEvent f_12619_ = register("entity.wolf.growl");
    /** WOLF_HOWL. */
    public static final SoundEvent f_12620_ = register("entity.wolf.howl");
    /** WOLF_PANT. */
    public static final SoundEvent f_12622_ = register("entity.wolf.pant");
    /** WOLF_SHAKE: shaking water off. */
    public static final SoundEvent f_12623_ = register("entity.wolf.shake");
    /** WOLF_WHINE. */
    public static final SoundEvent f_12625_ = register("entity.wolf.whine");

    private static SoundEvent register(String name) {
        ResourceLocation id = new ResourceLocation(name);
        return BuiltInRegistries.f_256894_.register(id, SoundEvent.m_262824_(id));
    }
}
