// Stand-in for Minecraft 1.20.1's DisplayInfo (the real game can't be had here): how an advancement is
// shown: icon, title, description, and frame. The background and the toast, chat and hidden flags are
// taken and not kept (the mod shows its toast itself; nothing here draws the advancement screen).
package net.minecraft.advancements;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class DisplayInfo {
    private final ItemStack icon;
    private final Component title;
    private final Component description;
    private final FrameType frame;

    public DisplayInfo(ItemStack icon, Component title, Component description, @Nullable ResourceLocation background,
                       FrameType frame, boolean showToast, boolean announceChat, boolean hidden) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.frame = frame;
    }

    public Component title() {
        return title;
    }

    public Component description() {
        return description;
    }

}
