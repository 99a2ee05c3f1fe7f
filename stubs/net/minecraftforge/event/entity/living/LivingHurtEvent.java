// Stand-in for Forge's LivingHurtEvent (Forge can't be had here): a living entity is being hurt.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingHurtEvent extends Event {
    private final LivingEntity entity;

    public LivingHurtEvent(LivingEntity entity) {
        this.entity = entity;
    }

    /** The entity being hurt. */
    public LivingEntity getEntity() {
        return entity;
    }
}
