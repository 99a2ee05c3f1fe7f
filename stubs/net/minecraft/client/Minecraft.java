// Stand-in for Minecraft 1.20.1's Minecraft (the real game can't be had here): the one client instance,
// with what the mod reads (level, player, music, textures, toasts) and the stand-in client's parts:
// models, entity renderers, particles, HUD, sounds, and a tick and a frame that drive them.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * The client. Make one with {@code new Minecraft(gameDir)} (it becomes {@link #m_91087_()}), post
 * {@link #registrationEvents()} on the MOD bus (the loader does), call {@link #createRenderers()},
 * then set {@link #f_91073_} and {@link #f_91074_}; {@link #tick()} and {@link #renderFrame} run it.
 */
public class Minecraft {
    private static Minecraft instance;

    /** level: the world shown, null before joining one */
    @Nullable
    public ClientLevel f_91073_;
    /** player: the client's own player, null before joining */
    @Nullable
    public LocalPlayer f_91074_;
    /** gui: the HUD (Forge's, with the registered overlays) */
    public final Gui f_91065_;

    private final File gameDirectory;
    private final ResourceManager resources = ResourceManager.classpath(Minecraft.class.getClassLoader());
    private final TextureManager textures = new TextureManager();
    private final ToastComponent toasts = new ToastComponent();
    private final SoundManager sounds = new SoundManager();
    private final MusicManager music = new MusicManager();
    private final EntityModelSet models = new EntityModelSet();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final EntityRenderDispatcher entityRenderers = new EntityRenderDispatcher();
    private final ParticleEngine particles = new ParticleEngine(resources);
    private final ForgeGui gui = new ForgeGui(this);
    private final Camera camera = new Camera();
    /** The fog of the last frame: terrain near, far; then r, g, b. */
    private final float[] fog = new float[5];
    /** Blocks. */
    private float renderDistance = 192.0F;
    private int width = 854;
    private int height = 480;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        this.f_91065_ = gui;
        // The game's own layers the stand-in renderers bake.
        models.register(ModelLayers.f_171214_, WolfModel::m_171088_);
        instance = this;
    }

    /** getInstance: the client made last */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** getMusicManager */
    public MusicManager m_91397_() {
        return music;
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return textures;
    }

    /** getToasts */
    public ToastComponent m_91300_() {
        return toasts;
    }

    public File gameDirectory() {
        return gameDirectory;
    }

    public ResourceManager resourceManager() {
        return resources;
    }

    public SoundManager soundManager() {
        return sounds;
    }

    public EntityRenderDispatcher entityRenderDispatcher() {
        return entityRenderers;
    }

    public ParticleEngine particleEngine() {
        return particles;
    }

    public ForgeGui gui() {
        return gui;
    }

    public Camera camera() {
        return camera;
    }

    /** Terrain fog near and far, then fog red, green, blue, as the last frame's fog events left them. */
    public float[] lastFog() {
        return fog.clone();
    }

    public void setWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The client's registration events, in the order they are posted on the MOD bus: layer
     * definitions, entity renderers, particle providers, HUD overlays.
     */
    public List<Supplier<? extends Event>> registrationEvents() {
        return List.of(
                () -> new EntityRenderersEvent.RegisterLayerDefinitions(models),
                () -> new EntityRenderersEvent.RegisterRenderers(entityRenderers),
                () -> new RegisterParticleProvidersEvent(particles),
                () -> new RegisterGuiOverlaysEvent(gui.overlays()));
    }

    /** Builds the registered entity renderers (after the registration events, as resources load). */
    public void createRenderers() {
        entityRenderers.createRenderers(new EntityRendererProvider.Context(models, itemInHandRenderer, resources));
    }

    /** One client tick: ClientTickEvent START, the level's entities and the particles, then END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) {
            f_91073_.tick();
            particles.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * One frame, written into the given buffers: the fog events (sky, terrain, colour), every entity
     * but the client's own player (first person) seen from the player's eyes, the particles, then the
     * HUD overlays. Nothing is drawn; the buffers count what would be.
     */
    public void renderFrame(float partialTick, MultiBufferSource buffers) {
        if (f_91074_ != null) {
            camera.set(f_91074_.m_146892_(), f_91074_.m_146908_(), f_91074_.m_146909_(), FogType.NONE);
        }
        FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_SKY, renderDistance, partialTick);
        float[] terrain = FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_TERRAIN, renderDistance, partialTick);
        float[] color = FogRenderer.computeFogColor(camera, partialTick, 0.75F, 0.85F, 1.0F);
        System.arraycopy(terrain, 0, fog, 0, 2);
        System.arraycopy(color, 0, fog, 2, 3);
        if (f_91073_ != null) {
            for (Entity e : f_91073_.entityList()) {
                if (e == f_91074_) continue;
                entityRenderers.render(e, camera.position(), partialTick, new PoseStack(),
                        buffers, light(f_91073_, e));
            }
            particles.render(buffers, camera, partialTick);
        }
        gui.render(new GuiGraphics(buffers), partialTick, width, height);
    }

    /** Packed light at the entity's block: block light in bits 4-7, sky light in bits 20-23. */
    private static int light(ClientLevel level, Entity e) {
        return level.m_45517_(LightLayer.BLOCK, e.m_20183_()) << 4 | level.m_45517_(LightLayer.SKY, e.m_20183_()) << 20;
    }
}
