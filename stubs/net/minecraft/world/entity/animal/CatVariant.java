// Stand-in for Minecraft 1.20.1's CatVariant (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A cat's coat: its texture. The coats are registered by id in BuiltInRegistries' cat variants. */
public final class CatVariant {
    private static final ResourceKey<net.minecraft.core.Registry<CatVariant>> REGISTRY =
            ResourceKey.createRegistryKey(new ResourceLocation("cat_variant"));

    /** BLACK (the black-and-white coat) */
    public static final ResourceKey<CatVariant> f_218142_ = register("black");
    /** BRITISH_SHORTHAIR (the grey coat) */
    public static final ResourceKey<CatVariant> f_218145_ = register("british_shorthair");
    /** TABBY: the coat a new cat has until it is given one. */
    static final ResourceKey<CatVariant> TABBY = register("tabby");

    private final ResourceLocation texture;

    private CatVariant(ResourceLocation texture) {
        this.texture = texture;
    }

    private static ResourceKey<CatVariant> register(String name) {
        ResourceKey<CatVariant> key = ResourceKey.m_135785_(REGISTRY, new ResourceLocation(name));
        BuiltInRegistries.f_256754_.register(key.m_135782_(),
                new CatVariant(new ResourceLocation("textures/entity/cat/" + name + ".png")));
        return key;
    }

    @Override
    public String toString() {
        return "CatVariant[" + texture + "]";
    }
}
