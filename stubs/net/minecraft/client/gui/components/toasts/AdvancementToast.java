// Stand-in for Minecraft 1.20.1's AdvancementToast (the real game can't be had here): only what the mod calls.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;

/** The toast an advancement shows: its display title and description. */
public class AdvancementToast implements Toast {
    private final Advancement advancement;

    public AdvancementToast(Advancement advancement) {
        this.advancement = advancement;
    }

    @Override
    public Component title() {
        return advancement.display().title();
    }

    @Override
    public Component text() {
        return advancement.display().description();
    }
}
