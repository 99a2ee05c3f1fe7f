// Stand-in for Minecraft 1.20.1's Attributes (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

/** The attributes the mod sets and reads. */
public final class Attributes {
    private Attributes() {}

    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute("generic.max_health", 20.0, 1.0, 1024.0);
    /** FOLLOW_RANGE: how far a mob keeps track of what it follows. */
    public static final Attribute f_22277_ = new Attribute("generic.follow_range", 32.0, 0.0, 2048.0);
    /** KNOCKBACK_RESISTANCE: 0..1, the share of knockback ignored. */
    public static final Attribute f_22278_ = new Attribute("generic.knockback_resistance", 0.0, 0.0, 1.0);
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.7, 0.0, 1024.0);
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage", 2.0, 0.0, 2048.0);
    /** ATTACK_KNOCKBACK: extra push given with a melee hit. */
    public static final Attribute f_22282_ = new Attribute("generic.attack_knockback", 0.0, 0.0, 5.0);
    /** ARMOR: points that soak up part of the damage. */
    public static final Attribute f_22284_ = new Attribute("generic.armor", 0.0, 0.0, 30.0);
}
