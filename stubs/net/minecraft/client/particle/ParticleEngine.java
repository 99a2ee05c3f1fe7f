// Stand-in for Minecraft 1.20.1's ParticleEngine (the real game can't be had here): holds the providers
// registered with RegisterParticleProvidersEvent, makes, ticks and draws the client's particles.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** The client's live particles and how to make each type. */
public class ParticleEngine {
    /** Makes a type's provider from the sprites its particle json names. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private static final ResourceLocation ATLAS = new ResourceLocation("textures/atlas/particles.png");

    private final ResourceManager resources;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public ParticleEngine(ResourceManager resources) {
        this.resources = resources;
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(sprites(type)));
    }

    /** The sprites listed in assets/ns/particles/name.json ("textures"), or one named after the type. */
    private SpriteSet sprites(ParticleType<?> type) {
        ResourceLocation id = type.id();
        List<TextureAtlasSprite> list = new ArrayList<>();
        if (id != null) {
            ResourceLocation json = new ResourceLocation(id.m_135827_(), "particles/" + id.m_135815_() + ".json");
            try (Reader in = new InputStreamReader(resources.m_215593_(json).m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
                for (JsonElement t : root.getAsJsonArray("textures")) {
                    list.add(new TextureAtlasSprite(new ResourceLocation(t.getAsString())));
                }
            } catch (IOException | RuntimeException missingOrBad) {
                list.clear();
            }
        }
        if (list.isEmpty()) list.add(new TextureAtlasSprite(id != null ? id : new ResourceLocation("missingno")));
        return (age, lifetime) -> list.get(lifetime <= 0 ? 0 : Math.min(list.size() - 1, age * list.size() / lifetime));
    }

    /**
     * createParticle: the registered provider makes the particle, which is added; null when the type
     * has no provider or the provider made none.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, ClientLevel level, double x, double y,
            double z, double dx, double dy, double dz) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        if (provider == null) return null;
        Particle p = provider.m_6966_(options, level, x, y, z, dx, dy, dz);
        if (p != null) particles.add(p);
        return p;
    }

    /**
     * A sent burst as the client plays it: count 0 is one particle moving (dx, dy, dz) * speed;
     * otherwise count particles scattered around the point by a gaussian of (dx, dy, dz), each with
     * a gaussian motion of speed.
     */
    public void spawn(ParticleOptions options, ClientLevel level, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        if (count == 0) {
            createParticle(options, level, x, y, z, dx * speed, dy * speed, dz * speed);
            return;
        }
        for (int i = 0; i < count; i++) {
            createParticle(options, level, x + level.f_46441_.m_188583_() * dx, y + level.f_46441_.m_188583_() * dy,
                    z + level.f_46441_.m_188583_() * dz, level.f_46441_.m_188583_() * speed,
                    level.f_46441_.m_188583_() * speed, level.f_46441_.m_188583_() * speed);
        }
    }

    /** Ticks every particle and drops the ones whose life is over. */
    public void tick() {
        for (Particle p : new ArrayList<>(particles)) p.m_5989_();
        particles.removeIf(p -> !p.m_107276_());
    }

    /** Writes each particle's quad into the buffer of its render type. */
    public void render(MultiBufferSource buffers, Camera camera, float partialTick) {
        for (Particle p : particles) {
            p.m_5744_(buffers.m_6299_(RenderType.of(p.m_7556_().toString(), ATLAS)), camera, partialTick);
        }
    }

    public List<Particle> particles() {
        return particles;
    }
}
