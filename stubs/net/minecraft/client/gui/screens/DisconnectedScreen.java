// Stand-in for Minecraft 1.20.1's DisconnectedScreen (the real game can't be had here): shown when a
// connection fails or ends, with why; its button goes back to the parent screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** "Connection lost"-style screen: a title and the reason. */
public class DisconnectedScreen extends Screen {
    private final Screen parent;
    private final Component reason;

    public DisconnectedScreen(Screen parent, Component title, Component reason) {
        super(title);
        this.parent = parent;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return super.toString() + ": " + reason.getString();
    }
}
