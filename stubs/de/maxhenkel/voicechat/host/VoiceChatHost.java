// Stand-in for the Simple Voice Chat mod's server side (it can't be had here): the host that runs voice chat plugins.
package de.maxhenkel.voicechat.host;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.PlayerDisconnectedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.ModLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The voice chat server's part. The game's start calls {@link #serverStarted()} once the server
 * is running, {@link #playerDisconnected} when a player logs out and {@link #serverStopped()}
 * when it stops; the console's {@code mic FILE.wav} calls {@link #speak} with {@link Wav#read}.
 * Microphone events and audio playback run on one daemon thread, "Voice chat", as the real voice
 * chat runs them off the server thread.
 */
public final class VoiceChatHost {
    /** Voice chat audio: 48 kHz mono, 960 samples (20 ms) a frame. */
    public static final int RATE = 48000;
    public static final int FRAME = 960;

    private static final Logger LOGGER = LoggerFactory.getLogger("voicechat");
    private static final HostApi API = new HostApi();
    private static final HostEvents EVENTS = new HostEvents();
    /** Packs the microphone frames players send; the codec keeps no state, so one serves all. */
    private static final PcmCodec MICROPHONE = new PcmCodec();
    static final Set<HostPlayer> PLAYING = ConcurrentHashMap.newKeySet();
    /** Each player's latest speech, until it has ended. */
    private static final Map<UUID, CompletableFuture<Void>> SPEAKING = new ConcurrentHashMap<>();

    /** The voice chat thread; the executor starts it on the first task. */
    private static final ScheduledExecutorService TICKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Voice chat");
        t.setDaemon(true);
        return t;
    });

    /** Where what a player hears and says is printed: the game's console. */
    private static volatile Consumer<String> out = System.out::println;
    private static boolean pluginsLoaded;
    private static volatile boolean running;

    private VoiceChatHost() {}

    /**
     * Starts the voice chat server: on the first start, constructs every {@code @ForgeVoicechatPlugin}
     * class among the mod's own classes and calls its initialize and registerEvents; then posts
     * VoicechatServerStartedEvent. Call it after the game server has started; {@code print} takes
     * the lines voice chat prints (what is spoken and played).
     */
    public static synchronized void serverStarted(Consumer<String> print) {
        if (running) {
            return;
        }
        out = print;
        if (!pluginsLoaded) {
            pluginsLoaded = true;
            loadPlugins();
        }
        running = true;
        EVENTS.post(new VoicechatServerStartedEvent(API));
    }

    /** Stops every audio player still playing, then posts VoicechatServerStoppedEvent. */
    public static synchronized void serverStopped() {
        if (!running) {
            return;
        }
        running = false;
        for (HostPlayer player : List.copyOf(PLAYING)) {
            player.stop();
        }
        EVENTS.post(new VoicechatServerStoppedEvent());
    }

    /** Posts PlayerDisconnectedEvent for a player who logged out. */
    public static void playerDisconnected(ServerPlayer player) {
        if (running) {
            EVENTS.post(new PlayerDisconnectedEvent(player.m_20148_()));
        }
    }

    /**
     * One microphone frame from {@code player}: encodes it and posts MicrophonePacketEvent on the
     * calling thread. An empty frame marks the end of the player's speech.
     */
    private static void microphone(ServerPlayer player, short[] pcm20ms) {
        if (!running) {
            return;
        }
        VoicechatConnection sender = new VoicechatConnection(new de.maxhenkel.voicechat.api.ServerPlayer(player.m_20148_()));
        EVENTS.post(new MicrophonePacketEvent(API, sender, new MicrophonePacket(MICROPHONE.encode(pcm20ms))));
    }

    /**
     * {@code player} speaks {@code pcm48k} (48 kHz mono): one 20 ms frame is sent every 20 ms on
     * the voice chat thread (the last one padded with silence), then an empty frame ends the
     * speech. A player has one microphone: a speech given while the player's last one is still
     * going starts after it. The returned future completes after the end frame, or at once when
     * the server stops.
     */
    public static CompletableFuture<Void> speak(ServerPlayer player, short[] pcm48k) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        int frames = (pcm48k.length + FRAME - 1) / FRAME;
        print("[voice] " + player.m_36316_().getName() + " speaks " + frames * 20 + " ms");
        UUID id = player.m_20148_();
        CompletableFuture<Void> before = SPEAKING.put(id, done);
        done.whenComplete((v, ex) -> SPEAKING.remove(id, done));
        Runnable start = () -> ticker().execute(() -> sendFrame(player, pcm48k, 0, frames, done));
        if (before == null) {
            start.run();
        } else {
            before.whenComplete((v, ex) -> start.run());
        }
        return done;
    }

    private static void sendFrame(ServerPlayer player, short[] pcm, int index, int frames, CompletableFuture<Void> done) {
        if (!running) {
            done.complete(null);
            return;
        }
        try {
            if (index >= frames) {
                microphone(player, new short[0]);
                done.complete(null);
                return;
            }
            int from = index * FRAME;
            microphone(player, Arrays.copyOfRange(pcm, from, from + FRAME));
        } catch (RuntimeException ex) {
            done.completeExceptionally(ex);
            return;
        }
        ticker().schedule(() -> sendFrame(player, pcm, index + 1, frames, done), 20, TimeUnit.MILLISECONDS);
    }

    private static void loadPlugins() {
        for (Class<?> c : ModLoader.annotatedWith(ForgeVoicechatPlugin.class)) {
            try {
                if (!VoicechatPlugin.class.isAssignableFrom(c)) {
                    LOGGER.warn("[voice] {} is marked as a plugin but is not a VoicechatPlugin", c.getName());
                    continue;
                }
                VoicechatPlugin plugin = (VoicechatPlugin) c.getDeclaredConstructor().newInstance();
                plugin.initialize(API);
                plugin.registerEvents(EVENTS);
                LOGGER.info("[voice] loaded plugin {} ({})", plugin.getPluginId(), c.getName());
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
                LOGGER.error("[voice] could not load plugin {}", c.getName(), ex);
            }
        }
    }

    static void print(String line) {
        out.accept(line);
    }

    static ScheduledExecutorService ticker() {
        return TICKER;
    }
}
