// Stand-in for Minecraft 1.20.1's Screen (the real game can't be had here): a menu the client shows;
// setting one initialises it, which posts Forge's ScreenEvent.Init.Post.
package net.minecraft.client.gui.screens;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/** A screen: its title, and the client and size it was last initialised with. */
public abstract class Screen {
    private final Component title;
    @Nullable
    protected Minecraft minecraft;
    protected int width;
    protected int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component title() {
        return title;
    }

    /** Lays the screen out for the client's window (each time it is shown or resized), then posts Init.Post. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " \"" + title.getString() + "\"";
    }
}
