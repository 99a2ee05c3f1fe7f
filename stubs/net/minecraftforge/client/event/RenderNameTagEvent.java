// Stand-in for Forge's RenderNameTagEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.event;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the FORGE bus before an entity's name tag is drawn. Result DENY hides it, ALLOW shows
 * it, DEFAULT leaves it to the renderer.
 */
public class RenderNameTagEvent extends Event {
    private final Entity entity;
    @Nullable
    private final Component content;

    public RenderNameTagEvent(Entity entity, @Nullable Component content) {
        this.entity = entity;
        this.content = content;
    }

    public Entity getEntity() {
        return entity;
    }

    /** The text the tag would show. */
    @Nullable
    public Component getContent() {
        return content;
    }
}
