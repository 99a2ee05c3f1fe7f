// Stand-in for Minecraft 1.20.1's DamageSources (the real game can't be had here): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources the mod and the stand-in deal. */
public class DamageSources {
    private final DamageType generic = type(DamageTypes.GENERIC, "generic", false, false);
    private final DamageType genericKill = type(DamageTypes.f_286979_, "genericKill", true, true);
    private final DamageType outOfWorld = type(DamageTypes.f_268724_, "outOfWorld", true, true);
    private final DamageType inWall = type(DamageTypes.f_268612_, "inWall", true, false);
    private final DamageType fall = type(DamageTypes.FALL, "fall", true, false);
    private final DamageType mobAttack = type(DamageTypes.MOB_ATTACK, "mob", false, false);
    private final DamageType playerAttack = type(DamageTypes.PLAYER_ATTACK, "player", false, false);

    private static DamageType type(ResourceKey<DamageType> key, String msgId, boolean bypassesArmor, boolean bypassesInvulnerability) {
        return new DamageType(key, msgId, bypassesArmor, bypassesInvulnerability);
    }

    /** mobAttack: a mob's melee hit. */
    public DamageSource m_269333_(LivingEntity attacker) {
        return new DamageSource(mobAttack, attacker, attacker);
    }

    /** A player's hit. */
    public DamageSource playerAttack(Player attacker) {
        return new DamageSource(playerAttack, attacker, attacker);
    }

    /** Damage with no cause (the console's "hurt N"). */
    public DamageSource generic() {
        return new DamageSource(generic, null, null);
    }

    /** What /kill deals. */
    public DamageSource genericKill() {
        return new DamageSource(genericKill, null, null);
    }

    public DamageSource fellOutOfWorld() {
        return new DamageSource(outOfWorld, null, null);
    }

    public DamageSource inWall() {
        return new DamageSource(inWall, null, null);
    }

    public DamageSource fall() {
        return new DamageSource(fall, null, null);
    }
}
