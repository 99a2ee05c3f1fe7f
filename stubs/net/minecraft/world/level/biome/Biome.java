// Stand-in for Minecraft 1.20.1's Biome (the real game can't be had here): a biome by id, and
// whether rain falls in it.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Biome {
    /** The flat world's biome. */
    public static final Biome PLAINS = new Biome(new ResourceLocation("plains"), true);

    private final ResourceLocation id;
    private final boolean rain;

    public Biome(ResourceLocation id, boolean rain) {
        this.id = id;
        this.rain = rain;
    }

    public ResourceLocation id() {
        return id;
    }

    /** Whether rain (not snow, not nothing) falls here. */
    public boolean hasRain() {
        return rain;
    }

    /** A holder of this biome, which knows the biome's tags by its id. */
    public Holder<Biome> holder() {
        Biome self = this;
        return new Holder<>() {
            @Override
            public Biome m_203334_() {
                return self;
            }

            @Override
            public boolean m_203656_(TagKey<Biome> tag) {
                return tag.containsId(id);
            }
        };
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
