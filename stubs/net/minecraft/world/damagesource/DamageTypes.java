// Stand-in for Minecraft 1.20.1's DamageTypes (the real game can't be had here): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The keys of the damage types the mod checks, plus those the stand-in deals itself. */
public final class DamageTypes {
    private DamageTypes() {}

    private static final ResourceKey<net.minecraft.core.Registry<DamageType>> REGISTRY =
            ResourceKey.createRegistryKey(new ResourceLocation("damage_type"));

    /** GENERIC_KILL: what /kill deals; goes through everything. */
    public static final ResourceKey<DamageType> f_286979_ = key("generic_kill");
    /** FELL_OUT_OF_WORLD: below the bottom of the world; goes through everything. */
    public static final ResourceKey<DamageType> f_268724_ = key("out_of_world");
    /** IN_WALL: suffocating inside a block. */
    public static final ResourceKey<DamageType> f_268612_ = key("in_wall");

    static final ResourceKey<DamageType> GENERIC = key("generic");
    static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    static final ResourceKey<DamageType> FALL = key("fall");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation(name));
    }
}
