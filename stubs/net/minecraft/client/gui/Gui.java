// Stand-in for Minecraft 1.20.1's Gui (the real game can't be had here): the in-game HUD the client holds,
// with its chat and the message above the hotbar.
package net.minecraft.client.gui;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

/** The in-game HUD of a client. */
public class Gui {
    protected final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();
    @Nullable
    private Component overlayMessage;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getChat */
    public ChatComponent m_93076_() {
        return chat;
    }

    /** The action bar line (above the hotbar). */
    public void setOverlayMessage(Component message) {
        overlayMessage = message;
    }

}
