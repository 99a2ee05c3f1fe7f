// Stand-in for Forge's RegisterGuiOverlaysEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the MOD bus once at client start: mods add their HUD overlays. */
public class RegisterGuiOverlaysEvent extends Event {
    private final List<ForgeGui.NamedOverlay> overlays;

    public RegisterGuiOverlaysEvent(List<ForgeGui.NamedOverlay> overlays) {
        this.overlays = overlays;
    }

    /** Adds an overlay drawn above every other one. */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.add(new ForgeGui.NamedOverlay(id, overlay));
    }
}
