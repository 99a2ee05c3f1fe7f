// Stand-in for Minecraft 1.20.1's Minecraft (the real game can't be had here): the one client instance,
// with what the mod reads (level, player, options, screen, music, textures, toasts) and the stand-in
// client's parts: models, entity renderers, particles, HUD, sounds, a task queue, and a tick and a frame
// that drive them. What it cannot do itself (make a world, connect, send chat, stop) it asks of the
// Host that the start sets.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client. Make one with {@code new Minecraft(gameDir)} (it becomes {@link #m_91087_()}), post
 * {@link #registrationEvents()} on the MOD bus (the loader does), call {@link #createRenderers()},
 * {@link #setHost} and {@link #setUser}; then either set {@link #f_91073_} and {@link #f_91074_} (already
 * in a world) or {@code setScreen(new TitleScreen())}. {@link #tick()} and {@link #renderFrame} run it
 * while {@link #isRunning()}.
 */
public class Minecraft {
    private static final Logger LOGGER = LoggerFactory.getLogger("Client");
    private static Minecraft instance;

    /**
     * What the client asks of whatever runs it (the start). The stand-in client has no world loading,
     * network or shutdown of its own. Every method is called on the client thread, inside {@link #tick()}.
     */
    public interface Host {
        /**
         * Makes and opens the new single-player world levelId: builds and starts its integrated server
         * with these settings (game mode, difficulty, rules, cheats), logs the client's user in as an op
         * player of it, and joins the client: sets {@link #f_91073_} and {@link #f_91074_} and hands that
         * player's messages to {@code f_91074_.f_108617_}. Returns the server; the client then holds it as
         * {@link #m_91092_()} and closes the screen.
         */
        IntegratedServer createWorld(String levelId, LevelSettings settings, WorldOptions options,
                                     WorldDimensions dimensions);

        /**
         * Connects to the server at address. Throw (with the reason as message) if it cannot be reached;
         * the client then shows a DisconnectedScreen. Once in, join the client as createWorld does (and
         * {@code setScreen(null)}); when the connection ends, call {@code f_91074_.f_108617_.handleDisconnect(reason)}.
         */
        void connect(ServerAddress address, ServerData server);

        /** The client's player says message in chat: post ServerChatEvent and pass it on, as a typed line. */
        void chat(String message);

        /**
         * The movement keys held this tick (walk forward, sneak), given every tick while the client has a
         * player: the server's player walks and crouches by them, as the client's movement packets would.
         */
        void input(boolean forward, boolean sneak);

        /**
         * The client was asked to stop ({@link #m_91395_()}): leave the world ({@link #clearLevel()}), halt
         * and save the server; {@link #isRunning()} is already false, so the client loop ends.
         */
        void stop();
    }

    /** options */
    public final Options f_91066_ = new Options();
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    /** gameDirectory */
    public final File f_91069_;
    /** screen: the menu open, null in game */
    @Nullable
    public Screen f_91080_;

    /** level: the world shown, null before joining one */
    @Nullable
    public ClientLevel f_91073_;
    /** player: the client's own player, null before joining */
    @Nullable
    public LocalPlayer f_91074_;
    /** gui: the HUD (Forge's, with the registered overlays) */
    public final Gui f_91065_;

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
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final RenderTarget mainTarget = new RenderTarget(854, 480);
    private User user = new User("Dev");
    @Nullable
    private Host host;
    @Nullable
    private IntegratedServer singleplayerServer;
    private volatile boolean running = true;
    /** The fog of the last frame: terrain near, far; then r, g, b. */
    private final float[] fog = new float[5];
    /** Blocks. */
    private float renderDistance = 192.0F;

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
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

    /** getUser */
    public User m_91094_() {
        return user;
    }

    /** getMainRenderTarget: the window's frame */
    public RenderTarget m_91385_() {
        return mainTarget;
    }

    /** getSingleplayerServer: the integrated server of the world open, null when none (or remote) */
    @Nullable
    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    /** createWorldOpenFlows */
    public WorldOpenFlows m_231466_() {
        return new WorldOpenFlows(this);
    }

    /** tell: queues task for the client thread; the next tick runs it before anything else */
    public void m_6937_(Runnable task) {
        tasks.add(task);
    }

    /** stop: the client stops after this tick; the host leaves the world and stops the server */
    public void m_91395_() {
        if (!running) return;
        running = false;
        LOGGER.info("[client] stopping");
        if (host != null) {
            host.stop();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setHost(@Nullable Host host) {
        this.host = host;
    }

    @Nullable
    public Host host() {
        return host;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setSingleplayerServer(@Nullable IntegratedServer server) {
        this.singleplayerServer = server;
    }

    /** Opens a screen (null closes it and goes back to the game); an opened screen is initialised. */
    public void setScreen(@Nullable Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            LOGGER.info("[client] screen {}", screen);
            screen.init(this, mainTarget.width(), mainTarget.height());
        }
    }

    /** Leaves the world: ClientPlayerNetworkEvent.LoggingOut, then no level, player or integrated server. */
    public void clearLevel() {
        if (f_91074_ != null || f_91073_ != null) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        }
        f_91073_ = null;
        f_91074_ = null;
        singleplayerServer = null;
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
        return f_91063_.m_109153_();
    }

    /** Terrain fog near and far, then fog red, green, blue, as the last frame's fog events left them. */
    public float[] lastFog() {
        return fog.clone();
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

    /**
     * One client tick: the queued tasks, ClientTickEvent START, the player's movement keys (the player
     * sneaks by them here; the host moves the server's player), the level's entities and the particles,
     * then END.
     */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            boolean forward = f_91066_.f_92085_.isDown();
            boolean sneak = f_91066_.f_92090_.isDown();
            f_91074_.m_20260_(sneak);
            if (host != null) {
                host.input(forward, sneak);
            }
        }
        if (f_91073_ != null) {
            f_91073_.tick();
            particles.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * One frame, written into the given buffers: the fog events (sky, terrain, colour; the frame is
     * cleared to the fog colour), every entity but the client's own player (first person) seen from the
     * player's eyes, the particles, then the HUD overlays unless the HUD is hidden (F1). Nothing is
     * drawn; the buffers count what would be.
     */
    public void renderFrame(float partialTick, MultiBufferSource buffers) {
        Camera camera = camera();
        if (f_91074_ != null) {
            camera.set(f_91074_.m_146892_(), f_91074_.m_146908_(), f_91074_.m_146909_(), FogType.NONE);
        }
        FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_SKY, renderDistance, partialTick);
        float[] terrain = FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_TERRAIN, renderDistance, partialTick);
        float[] color = FogRenderer.computeFogColor(camera, partialTick, 0.75F, 0.85F, 1.0F);
        System.arraycopy(terrain, 0, fog, 0, 2);
        System.arraycopy(color, 0, fog, 2, 3);
        mainTarget.setClearColor(color[0], color[1], color[2]);
        if (f_91073_ != null) {
            for (Entity e : f_91073_.entityList()) {
                Vec3 eye = camera.m_90583_();
                // Entities too far for their size (shouldRender) are not drawn.
                if (e == f_91074_ || !e.m_6000_(eye.f_82479_, eye.f_82480_, eye.f_82481_)) continue;
                entityRenderers.render(e, camera.m_90583_(), partialTick, new PoseStack(),
                        buffers, light(f_91073_, e));
            }
            particles.render(buffers, camera, partialTick);
        }
        if (!f_91066_.f_92062_) {
            gui.render(new GuiGraphics(buffers), partialTick, mainTarget.width(), mainTarget.height());
        }
    }

    /** Packed light at the entity's block: block light in bits 4-7, sky light in bits 20-23. */
    private static int light(ClientLevel level, Entity e) {
        return level.m_45517_(LightLayer.BLOCK, e.m_20183_()) << 4 | level.m_45517_(LightLayer.SKY, e.m_20183_()) << 20;
    }
}
