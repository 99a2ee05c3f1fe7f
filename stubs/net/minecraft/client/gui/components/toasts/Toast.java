// Stand-in for Minecraft 1.20.1's Toast (the real game can't be had here): what the toast list holds.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

/** A small pop-up in the screen corner: a title and a line of text. */
public interface Toast {
    Component title();

    Component text();
}
