// Stand-in for Minecraft 1.20.1's RenderType (the real game can't be had here): only what the mod
// calls, plus a name and texture so the counting buffers can tell the types apart.
package net.minecraft.client.renderer;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** A kind of geometry batch: a name (how it is drawn) and the texture it is drawn with. */
public final class RenderType {
    private final String name;
    @Nullable
    private final ResourceLocation texture;

    private RenderType(String name, @Nullable ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** A render type of the stand-in's own (items, text, gui, particles). */
    public static RenderType of(String name, @Nullable ResourceLocation texture) {
        return new RenderType(name, texture);
    }

    /** entityCutoutNoCull: the usual entity texture type */
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    /** eyes: drawn full bright over the model, ignoring light */
    public static RenderType m_110488_(ResourceLocation texture) {
        return new RenderType("eyes", texture);
    }

    public String name() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType t && t.name.equals(name) && Objects.equals(t.texture, texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
