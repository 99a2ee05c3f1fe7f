// Stand-in for Minecraft 1.20.1's DamageType (the real game can't be had here): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

/**
 * A kind of damage: its key (whose id the damage type tags list), the id of its death message and how
 * it treats armor and invulnerability.
 */
public final class DamageType {
    private final ResourceKey<DamageType> key;
    private final String msgId;
    private final boolean bypassesArmor;
    private final boolean bypassesInvulnerability;

    DamageType(ResourceKey<DamageType> key, String msgId, boolean bypassesArmor, boolean bypassesInvulnerability) {
        this.key = key;
        this.msgId = msgId;
        this.bypassesArmor = bypassesArmor;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    ResourceKey<DamageType> key() {
        return key;
    }

    /** msgId: the death message's key is "death.attack." and this. */
    String msgId() {
        return msgId;
    }

    boolean bypassesArmor() {
        return bypassesArmor;
    }

    boolean bypassesInvulnerability() {
        return bypassesInvulnerability;
    }

    @Override
    public String toString() {
        return key.m_135782_().toString();
    }
}
