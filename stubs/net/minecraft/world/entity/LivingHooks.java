// Stand-in for the Forge hooks of Minecraft 1.20.1's LivingEntity (the real game can't be had here):
// where Forge posts its living-entity events from the damage and death code.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Posts LivingHurtEvent and LivingDeathEvent on the FORGE bus. */
final class LivingHooks {
    private LivingHooks() {}

    /** The damage that goes on after LivingHurtEvent: none when a listener cancelled it. */
    static float onHurt(LivingEntity entity, DamageSource source, float amount) {
        return MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(entity)) ? 0.0F : amount;
    }

    /** Whether the death goes on after LivingDeathEvent (a listener may cancel it). */
    static boolean onDeath(LivingEntity entity, DamageSource source) {
        return !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(entity, source));
    }
}
