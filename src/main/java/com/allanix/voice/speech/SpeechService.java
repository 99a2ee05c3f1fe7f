package com.allanix.voice.speech;

import com.allanix.DexterMod;
import com.allanix.voice.Mimic;
import com.allanix.voice.VoiceCommand;
import com.allanix.voice.VoiceHandler;
import com.allanix.voice.VoiceParser;
import com.allanix.voice.VoiceParser.Lang;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.jna.Pointer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Recognises spoken commands from players' 48 kHz voice audio with Vosk,
 * running a Russian and an English grammar recogniser side by side. All Vosk
 * work happens on a single worker thread; results are handed back to the
 * server thread.
 */
public final class SpeechService {

    /** Longest clip kept per utterance, in 48 kHz samples. */
    private static final int CLIP_MAX = 192000;
    /** Part of the extraction marker name; changing it re-extracts the bundled models. */
    private static final String MODELS_VERSION = "1";
    /** Close an utterance after this much trailing silence. */
    private static final long END_OF_SPEECH_MS = 380;

    /**
     * Read by get() without a lock; start() and stop() swap it under the class lock.
     */
    @Nullable
    private static volatile SpeechService instance;

    private final MinecraftServer server;
    private final ExecutorService worker;
    private final ScheduledExecutorService ticker;
    /**
     * Only the worker thread touches this map, which is why a plain HashMap is enough. The ticker
     * posts its work onto the worker rather than reading the map itself.
     */
    private final Map<UUID, Listener> listeners = new HashMap<>();

    /** Native model handles, set once loaded on the worker. */
    @Nullable
    private volatile Pointer ru;
    @Nullable
    private volatile Pointer en;
    /**
     * Set on the worker once both models have loaded. It is only reset by release(), so a failed
     * load leaves it false for good.
     */
    private volatile boolean ready;
    /**
     * Set by stop() so that feed(), end() and forget() stop queueing work on a worker that is
     * shutting down.
     */
    private volatile boolean closed;

    private SpeechService(MinecraftServer server) {
        this.server = server;
        // Work handed in after stop() shut the worker down is dropped, not thrown at the caller.
        this.worker = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread t = new Thread(r, "Dexter speech");
            t.setDaemon(true);
            // Recognition is heavy; never let it starve the server thread.
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        }, new ThreadPoolExecutor.DiscardPolicy());
        this.ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "Dexter speech timer");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts the service, replacing any running one; the models are extracted and loaded on the worker. */
    public static synchronized void start(MinecraftServer server) {
        // Stopping first means the previous service's models and recognisers are released before
        // new ones are loaded.
        stop();
        SpeechService s = new SpeechService(server);
        instance = s;
        // The model load is the expensive part; do it off the server thread too.
        s.worker.execute(s::load);
        // The first check runs after 200 ms, then every 100 ms. An utterance therefore closes
        // between 380 and about 480 ms after its last frame, plus any worker queue delay.
        s.ticker.scheduleAtFixedRate(() -> s.worker.execute(s::flushIdle), 200, 100, TimeUnit.MILLISECONDS);
    }

    public static synchronized void stop() {
        SpeechService s = instance;
        instance = null;
        if (s == null) return;
        // Order matters. Flag first so new input is dropped, then stop the timer, then queue
        // release() behind any pending frames. shutdown() still drains that queue.
        s.closed = true;
        s.ticker.shutdownNow();
        s.worker.execute(s::release);
        s.worker.shutdown();
    }

    @Nullable
    public static SpeechService get() {
        return instance;
    }

    public boolean ready() {
        return ready;
    }

    // ---- intake --------------------------------------------------------------

    /** A decoded mono 48 kHz frame from {@code player}. */
    public void feed(UUID player, short[] pcm48) {
        if (closed) return;
        // The listener is created on the player's first frame.
        worker.execute(() -> listener(player).accept(pcm48));
    }

    /** Closes the player's current utterance. */
    public void end(UUID player) {
        if (closed) return;
        worker.execute(() -> {
            Listener l = listeners.get(player);
            if (l != null) l.flush();
        });
    }

    public void forget(UUID player) {
        if (closed) return;
        worker.execute(() -> {
            Listener l = listeners.remove(player);
            // Any open utterance is dropped without being flushed.
            if (l != null) l.close();
        });
    }

    // ---- worker thread --------------------------------------------------------

    private void load() {
        try {
            Path root = FMLPaths.GAMEDIR.get().resolve("dexter").resolve("voice");
            // If "ru" loads and "en" fails, ready stays false and release() still frees the "ru"
            // model.
            ru = Vosk.model(extract(root, "ru"));
            en = Vosk.model(extract(root, "en"));
            ready = true;
            DexterMod.LOGGER.info("[dexter] speech recognition ready (ru + en) - he can hear you");
        } catch (Throwable t) {
            DexterMod.LOGGER.error("[dexter] speech recognition unavailable; typed chat commands still work", t);
        }
    }

    /**
     * Unpacks the bundled model for {@code lang} into {@code root} on first
     * run. A marker file written afterwards makes later calls skip the work.
     */
    public static synchronized Path extract(Path root, String lang) throws IOException {
        Path dir = root.resolve(lang);
        Path marker = dir.resolve(".dexter-" + MODELS_VERSION);
        // The marker is written only after every entry is copied, so an interrupted extraction is
        // redone. REPLACE_EXISTING overwrites its partial files.
        if (Files.exists(marker)) return dir;

        Files.createDirectories(dir);
        try (InputStream in = DexterMod.class.getResourceAsStream("/dexter_voice/" + lang + ".zip")) {
            if (in == null) throw new IOException("bundled speech model '" + lang + "' is missing");
            try (ZipInputStream zip = new ZipInputStream(in)) {
                ZipEntry e;
                while ((e = zip.getNextEntry()) != null) {
                    // Drop each entry's top-level folder; dir already is the model root.
                    String name = e.getName();
                    int slash = name.indexOf('/');
                    // For example, "model/am/final.mdl" becomes "am/final.mdl". The folder entry
                    // "model/" becomes empty and is skipped.
                    String rel = slash >= 0 ? name.substring(slash + 1) : name;
                    if (rel.isEmpty()) continue;
                    // normalize() collapses ".." segments so that the startsWith check below sees
                    // the real target.
                    Path out = dir.resolve(rel).normalize();
                    // Guard against zip-slip.
                    if (!out.startsWith(dir)) continue;
                    if (e.isDirectory()) Files.createDirectories(out);
                    else {
                        Files.createDirectories(out.getParent());
                        // Copies only the current entry, because the zip stream ends at the entry
                        // boundary.
                        Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        Files.writeString(marker, "ok");
        return dir;
    }

    private void release() {
        for (Listener l : listeners.values()) l.close();
        listeners.clear();
        // Listeners are closed first, so their recognisers are freed before the models they were
        // created from.
        Pointer a = ru, b = en;
        ru = null;
        en = null;
        ready = false;
        if (a != null) Vosk.freeModel(a);
        if (b != null) Vosk.freeModel(b);
    }

    private Listener listener(UUID id) {
        return listeners.computeIfAbsent(id, Listener::new);
    }

    /** Close utterances whose speaker simply stopped talking. */
    private void flushIdle() {
        long now = System.currentTimeMillis();
        for (Listener l : listeners.values()) {
            // Already-closed utterances are skipped; otherwise every tick would flush them again.
            if (l.open && now - l.lastFrame > END_OF_SPEECH_MS) l.flush();
        }
    }

    /**
     * One player's in-flight utterance. Kept separate per player so two people
     * talking at once can't smear into one recognition.
     */
    private final class Listener {
        final UUID id;
        @Nullable
        Pointer ruRec, enRec;
        /** Accumulate the whole utterance so it can be saved as a voice-mimic sample. */
        final short[] clip = new short[CLIP_MAX];
        int clipLen;
        long lastFrame;
        boolean open;
        /** Frames loud enough to count as speech. */
        int voiced;
        float peak;
        /** Recogniser results collected during the utterance. */
        final List<Heard> heard = new ArrayList<>();

        Listener(UUID id) {
            this.id = id;
        }

        void accept(short[] pcm) {
            // The recognisers are created here because Vosk objects are only
            // touched by the worker thread.
            Pointer ruModel = ru, enModel = en;
            // Frames that arrive before the models are ready are buffered and measured but not
            // recognised.
            if (ready && ruRec == null && ruModel != null && enModel != null) {
                try {
                    ruRec = recognizer(ruModel, Lang.RU);
                    enRec = recognizer(enModel, Lang.EN);
                } catch (IOException e) {
                    DexterMod.LOGGER.error("[dexter] could not create a recogniser", e);
                }
            }

            open = true;
            lastFrame = System.currentTimeMillis();

            // Keep the raw 48 kHz audio: this is also the training sample.
            int n = Math.min(pcm.length, clip.length - clipLen);
            System.arraycopy(pcm, 0, clip, clipLen, n);
            clipLen += n;

            // Speech energy is measured whether or not recognition is available,
            // so unrecognised speech can still become a mimicry sample.
            double sum = 0;
            int pk = 0;
            for (short s : pcm) {
                sum += (double) s * s;
                pk = Math.max(pk, Math.abs(s));
            }
            // This is RMS normalised to full scale, so 0.012 is about -38 dBFS. Math.max guards an
            // empty frame, which yields 0.
            double rms = Math.sqrt(sum / Math.max(1, pcm.length)) / 32768;
            if (rms > 0.012) voiced++;
            // Math.abs works on the promoted int, so -32768 gives 32768 and the peak can reach
            // 1.0.
            peak = Math.max(peak, pk / 32768f);

            if (ruRec == null || enRec == null) return;
            // Each 960-sample 48 kHz frame becomes 320 samples at 16 kHz.
            short[] d = downsample(pcm);
            // Feed both: the language is not known in advance.
            if (Vosk.accept(ruRec, d)) heard.add(Heard.parse(Vosk.result(ruRec), Lang.RU));
            if (Vosk.accept(enRec, d)) heard.add(Heard.parse(Vosk.result(enRec), Lang.EN));
        }

        void flush() {
            // end() and the idle timer can both reach here for the same utterance; only the first
            // one acts.
            if (!open) return;
            open = false;
            if (ruRec != null && enRec != null) {
                // The trailing partial is not returned by accept(); grab it now.
                heard.add(Heard.parse(Vosk.finalResult(ruRec), Lang.RU));
                heard.add(Heard.parse(Vosk.finalResult(enRec), Lang.EN));
            }

            // Capped at 4 s by the clip size. For example, 72000 samples gives 1.5 s.
            float seconds = clipLen / 48000.0f;
            Heard best = Heard.command(Heard.best(heard), seconds);
            var cmds = best == null ? EnumSet.<VoiceCommand>noneOf(VoiceCommand.class)
                    : VoiceParser.parse(best.text);
            String text = best == null ? "" : best.text;

            // ---- mimicry training -----------------------------------------------
            //
            // Clips long and loud enough are stored, flagged by whether they
            // matched a command.
            float pk = peak;
            // 0.35 to 3.9 s is 16800 to 187200 samples. The copy is needed because the clip buffer
            // is reused for the next utterance.
            if (seconds >= 0.35f && seconds <= 3.9f && voiced >= 8 && pk > 0.04f) {
                Mimic.store(id, Arrays.copyOf(clip, clipLen), !cmds.isEmpty(), text);
            }

            heard.clear();
            clipLen = 0;
            voiced = 0;
            peak = 0;

            // Hand the result to the server thread.
            server.execute(() -> VoiceHandler.onHeard(server, id, cmds, text, seconds, pk, true));
        }

        void close() {
            // The fields are nulled after freeing, so a second close() frees nothing twice.
            if (ruRec != null) Vosk.free(ruRec);
            if (enRec != null) Vosk.free(enRec);
            ruRec = null;
            enRec = null;
        }
    }

    // ---- offline recognition --------------------------------------------------

    /** Both models, opened on the calling thread for offline recognition; close to free them. */
    public static final class Models implements AutoCloseable {
        final Pointer ru;
        final Pointer en;

        private Models(Pointer ru, Pointer en) {
            this.ru = ru;
            this.en = en;
        }

        /**
         * Blocks the caller while the models are extracted and loaded.
         */
        public static Models open(Path root) throws IOException {
            Pointer ru = Vosk.model(extract(root, "ru"));
            try {
                return new Models(ru, Vosk.model(extract(root, "en")));
            } catch (Throwable t) {
                // The Russian model is freed when the English one can't be had.
                Vosk.freeModel(ru);
                throw t;
            }
        }

        @Override
        public void close() {
            Vosk.freeModel(ru);
            Vosk.freeModel(en);
        }
    }

    /**
     * Offline, batch equivalent of the live recognition above, with the same
     * grammar, scoring and command rule.
     *
     * @return the command text, or an empty string
     */
    public static String recognizeOffline(Models models, short[] pcm48) throws IOException {
        // The recognisers are per call and are freed in finally, even if recognition throws.
        Pointer a = recognizer(models.ru, Lang.RU);
        Pointer b = null;
        try {
            b = recognizer(models.en, Lang.EN);
            List<Heard> heard = new ArrayList<>();
            // 960 samples = one 20 ms frame at 48 kHz.
            for (int i = 0; i + 960 <= pcm48.length; i += 960) {
                short[] d = downsample(Arrays.copyOfRange(pcm48, i, i + 960));
                if (Vosk.accept(a, d)) heard.add(Heard.parse(Vosk.result(a), Lang.RU));
                if (Vosk.accept(b, d)) heard.add(Heard.parse(Vosk.result(b), Lang.EN));
            }
            heard.add(Heard.parse(Vosk.finalResult(a), Lang.RU));
            heard.add(Heard.parse(Vosk.finalResult(b), Lang.EN));
            // The duration counts the whole input, including any dropped tail.
            Heard best = Heard.command(Heard.best(heard), pcm48.length / 48000.0f);
            // Enabled by the system property -Ddexter.speechDebug=true.
            if (Boolean.getBoolean("dexter.speechDebug"))
                DexterMod.LOGGER.info("[dexter] heard {} ({}s) -> {}", heard,
                        pcm48.length / 48000.0f, best);
            return best == null ? "" : best.text;
        } finally {
            Vosk.free(a);
            if (b != null) Vosk.free(b);
        }
    }

    static Pointer recognizer(Pointer model, Lang lang) throws IOException {
        return Vosk.recognizer(model, VoiceParser.grammar(lang));
    }

    /** 48 kHz to 16 kHz by averaging each group of three samples. */
    static short[] downsample(short[] in) {
        // Any 1 or 2 leftover samples are dropped.
        short[] out = new short[in.length / 3];
        for (int i = 0; i < out.length; i++)
            out[i] = (short) ((in[3 * i] + in[3 * i + 1] + in[3 * i + 2]) / 3);
        return out;
    }

    /**
     * One recogniser's verdict on one utterance.
     *
     * <p>The score is the mean confidence of the recognised (non-{@code [unk]})
     * words, scaled by the fraction of words that were recognised.
     */
    record Heard(Lang lang, String text, float score) {
        static Heard parse(String json, Lang lang) {
            try {
                // Malformed or non-object JSON lands in the catch and gives an empty, zero-score
                // reading, which best() ignores.
                JsonObject o = JsonParser.parseString(json).getAsJsonObject();
                String text = o.has("text") ? o.get("text").getAsString() : "";
                float sum = 0;
                int known = 0, total = 0;
                if (o.has("result")) {
                    JsonArray words = o.getAsJsonArray("result");
                    for (JsonElement w : words) {
                        JsonObject wo = w.getAsJsonObject();
                        total++;
                        if ("[unk]".equals(wo.get("word").getAsString())) continue;
                        known++;
                        // A word without "conf" counts as fully confident. Example: confidences
                        // 0.9 and 0.7 plus one [unk] give a mean of 0.8 times 2/3, so 0.533.
                        sum += wo.has("conf") ? wo.get("conf").getAsFloat() : 1f;
                    }
                }
                // [unk] is what a grammar recogniser emits instead of guessing;
                // the JSON carries them as words.
                String clean = text.replace("[unk]", " ").trim().replaceAll("\\s+", " ");
                float score = known == 0 ? 0 : (sum / known) * ((float) known / Math.max(1, total));
                return new Heard(lang, clean, score);
            } catch (RuntimeException e) {
                return new Heard(lang, "", 0);
            }
        }

        /**
         * The utterance if it is short enough to be a command (at most 2.6 s
         * and three words), else null.
         */
        @Nullable
        static Heard command(@Nullable Heard h, float seconds) {
            if (h == null) return null;
            // The words are counted by single spaces, which parse() has already normalised.
            if (seconds > 2.6f || h.text.split(" ").length > 3) return null;
            return h;
        }

        /**
         * Merges each language's readings and returns the highest-scoring one
         * that names a command, provided it scores at least 0.55; else null.
         */
        @Nullable
        static Heard best(List<Heard> all) {
            Heard best = null;
            for (Lang lang : Lang.values()) {
                StringBuilder text = new StringBuilder();
                float score = 0;
                int n = 0;
                for (Heard h : all) {
                    if (h.lang != lang || h.text.isEmpty()) continue;
                    // Example: readings "a" at 0.8 and "b" at 0.6 in one language merge into "a b"
                    // at 0.7.
                    text.append(h.text).append(' ');
                    score += h.score;
                    n++;
                }
                if (n == 0) continue;
                Heard merged = new Heard(lang, text.toString().trim(), score / n);
                // A reading that names no command does not count.
                if (VoiceParser.parse(merged.text).isEmpty()) continue;
                // The strict ">" means a tie keeps the language that comes earlier in
                // Lang.values().
                if (best == null || merged.score > best.score) best = merged;
            }
            if (best != null && best.score >= 0.55f) return best;
            return null;
        }
    }
}
