// Stand-in for Minecraft 1.20.1's TextureManager (the real game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** The client's textures by id. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /** register: keeps the texture under the id, replacing any before */
    public void m_118495_(ResourceLocation id, AbstractTexture texture) {
        textures.put(id, texture);
    }

    @Nullable
    public AbstractTexture get(ResourceLocation id) {
        return textures.get(id);
    }
}
