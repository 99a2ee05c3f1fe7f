// Stand-in for Forge's EntityJoinLevelEvent (Forge can't be had here): an entity is about to be added to
// a level, spawned fresh or loaded from disk. Cancelling it keeps the entity out.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class EntityJoinLevelEvent extends Event {
    private final Entity entity;
    private final Level level;
    private final boolean loadedFromDisk;

    public EntityJoinLevelEvent(Entity entity, Level level, boolean loadedFromDisk) {
        this.entity = entity;
        this.level = level;
        this.loadedFromDisk = loadedFromDisk;
    }

    public Entity getEntity() {
        return entity;
    }

    public Level getLevel() {
        return level;
    }

    /** True when the entity comes from a saved chunk rather than being spawned now. */
    public boolean loadedFromDisk() {
        return loadedFromDisk;
    }
}
