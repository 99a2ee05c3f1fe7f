// Stand-in for Minecraft 1.20.1's TitleScreen (the real game can't be had here): the main menu the client
// starts on and goes back to when it leaves a world.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The main menu. */
public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237113_("Title screen"));
    }
}
