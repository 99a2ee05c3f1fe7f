// Stand-in for Forge's ClientChatReceivedEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** A chat or system message reached the client, before it is shown; cancelling keeps it off screen. */
@Cancelable
public class ClientChatReceivedEvent extends Event {
    private final Component message;
    private final boolean overlay;

    public ClientChatReceivedEvent(Component message, boolean overlay) {
        this.message = message;
        this.overlay = overlay;
    }

    public Component getMessage() {
        return message;
    }

    /** Whether it goes above the hotbar rather than into chat. */
    public boolean isOverlay() {
        return overlay;
    }
}
