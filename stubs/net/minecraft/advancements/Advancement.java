// Stand-in for Minecraft 1.20.1's Advancement (the real game can't be had here): an advancement with its
// id and display. The mod only builds one to show its toast, so parent, rewards and criteria are taken
// and not kept.
package net.minecraft.advancements;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    @Nullable private final DisplayInfo display;

    public Advancement(ResourceLocation id, @Nullable Advancement parent, @Nullable DisplayInfo display,
                       AdvancementRewards rewards, Map<String, Criterion> criteria, String[][] requirements,
                       boolean sendsTelemetryEvent) {
        this.id = id;
        this.display = display;
    }

    public ResourceLocation id() {
        return id;
    }

    /** How it is shown (what its toast draws), or null for an invisible advancement. */
    @Nullable
    public DisplayInfo display() {
        return display;
    }
}
