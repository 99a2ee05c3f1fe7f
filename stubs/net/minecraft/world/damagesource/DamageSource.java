// Stand-in for Minecraft 1.20.1's DamageSource (the real game can't be had here): only what the mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** One instance of damage: its type, the entity that dealt it directly and the one behind it. */
public class DamageSource {
    private final DamageType type;
    @Nullable private final Entity direct;
    @Nullable private final Entity causing;

    public DamageSource(DamageType type, @Nullable Entity direct, @Nullable Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    /** getEntity: who is behind the damage (the attacker), or null. */
    @Nullable
    public Entity m_7639_() {
        return causing;
    }

    /** getDirectEntity: what hit (the attacker itself for a melee hit), or null. */
    @Nullable
    public Entity m_7640_() {
        return direct;
    }

    /** The death message, as chat tells it: "death.attack.<msgId>" with the one killed and the killer, if any. */
    public Component deathMessage(Entity killed) {
        Entity killer = causing != null ? causing : direct;
        String key = "death.attack." + type.msgId();
        return killer == null ? Component.m_237110_(key, killed.m_5446_())
                : Component.m_237110_(key, killed.m_5446_(), killer.m_5446_());
    }

    /** is(key): of that damage type. */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.key().equals(key);
    }

    /** is(tag): the type is a member of the damage type tag. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return tag.containsId(type.key().m_135782_());
    }

    /** Whether armor does not soak this damage. */
    public boolean bypassesArmor() {
        return type.bypassesArmor();
    }

    /** Whether it hurts even an invulnerable entity. */
    public boolean bypassesInvulnerability() {
        return type.bypassesInvulnerability();
    }

    @Override
    public String toString() {
        return "DamageSource[" + type + (causing != null ? " by " + causing : "") + "]";
    }
}
