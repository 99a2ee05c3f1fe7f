// Stand-in for Forge's ForgeGui (Forge can't be had here): the HUD as the overlays registered with
// RegisterGuiOverlaysEvent, drawn in their order.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

/** The in-game HUD: a list of named overlays, bottom first. */
public class ForgeGui extends Gui {
    /** A registered overlay and its id. */
    public record NamedOverlay(String id, IGuiOverlay overlay) {
    }

    private final List<NamedOverlay> overlays = new ArrayList<>();

    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    /** The overlays, bottom first (RegisterGuiOverlaysEvent adds to this list). */
    public List<NamedOverlay> overlays() {
        return overlays;
    }

    /** Draws every overlay for one frame, bottom first. */
    public void render(GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        for (NamedOverlay o : overlays) o.overlay().render(this, graphics, partialTick, screenWidth, screenHeight);
    }
}
