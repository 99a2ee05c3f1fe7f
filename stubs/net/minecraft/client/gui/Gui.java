// Stand-in for Minecraft 1.20.1's Gui (the real game can't be had here): the in-game HUD the client holds.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** The in-game HUD of a client. */
public class Gui {
    protected final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }
}
