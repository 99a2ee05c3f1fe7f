// Stand-in for Minecraft 1.20.1's Structure (the real game can't be had here): a kind of structure,
// known by its id in the level's structure registry.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.resources.ResourceLocation;

public class Structure {
    private final ResourceLocation id;

    public Structure(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return id;
    }

    @Override
    public String toString() {
        return "Structure{" + id + "}";
    }
}
