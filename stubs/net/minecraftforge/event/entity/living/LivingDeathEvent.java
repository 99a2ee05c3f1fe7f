// Stand-in for Forge's LivingDeathEvent (Forge can't be had here): a living entity has died.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingDeathEvent extends Event {
    private final LivingEntity entity;
    private final DamageSource source;

    public LivingDeathEvent(LivingEntity entity, DamageSource source) {
        this.entity = entity;
        this.source = source;
    }

    /** The entity that died. */
    public LivingEntity getEntity() {
        return entity;
    }

    /** What killed it. */
    public DamageSource getSource() {
        return source;
    }
}
