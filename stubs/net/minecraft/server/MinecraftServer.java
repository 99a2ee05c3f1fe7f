// Stand-in for Minecraft 1.20.1's MinecraftServer (the real game can't be had here): the overworld
// (a flat world under <runDir>/world), the player list, the command dispatcher, a queue of tasks for
// the server thread, the worldgen structures its data defines, and the tick that runs them all.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import com.google.gson.JsonParser;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");

    /** What the server tells whoever drives it (the loader posts the Forge events from these). */
    public interface Hooks {
        default void tickStart(MinecraftServer server) {
        }

        default void tickEnd(MinecraftServer server) {
        }
    }

    private final File runDir;
    private final File worldDir;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final GameRules gameRules = new GameRules();
    private final ServerLevel overworld;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<Hooks> hooks = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;
    private volatile Thread serverThread;
    private int tickCount;

    /**
     * A server whose world lives in runDir/world, with a flat overworld; a world saved before goes on
     * from its saved time, weather and rules.
     */
    public MinecraftServer(File runDir) {
        this.runDir = runDir;
        this.worldDir = new File(runDir, "world");
        registerStructures();
        this.overworld = ServerLevel.flat(this, worldDir, gameRules, registryAccess);
        this.overworld.load();
    }

    /**
     * Registers every data/<ns>/worldgen/structure/<path>.json found in the classpath's folders as
     * the structure <ns>:<path>, as the game does when it loads its data packs.
     */
    private void registerStructures() {
        try {
            Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (!url.getProtocol().equals("file")) continue;
                try (var namespaces = Files.list(Path.of(url.toURI()))) {
                    for (Path ns : (Iterable<Path>) namespaces::iterator) {
                        registerStructures(ns.getFileName().toString(), ns.resolve("worldgen/structure"));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot load the worldgen structures", e);
        }
    }

    private void registerStructures(String namespace, Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return;
        try (var files = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                try (Reader in = Files.newBufferedReader(f)) {
                    // A file that is no JSON object stops the start, as a broken data pack would.
                    JsonParser.parseReader(in).getAsJsonObject();
                }
                String path = dir.relativize(f).toString().replace('\\', '/');
                ResourceLocation id = new ResourceLocation(namespace, path.substring(0, path.length() - ".json".length()));
                registryAccess.m_175515_(Registries.f_256944_).register(id, new Structure(id));
            }
        }
    }

    public void addHooks(Hooks h) {
        hooks.add(h);
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** Every level of the server (only the overworld here). */
    public List<ServerLevel> levels() {
        return List.of(overworld);
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getCommands: the server's command dispatcher. */
    public Commands m_129892_() {
        return commands;
    }

    /** createCommandSourceStack: the server console as a command source (permission 4, replies logged). */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(msg -> LOGGER.info("{}", msg), Vec3.m_82512_(overworld.spawnPos()), overworld,
                4, "Server", this, null);
    }

    public GameRules gameRules() {
        return gameRules;
    }

    /** Runs the task on the server thread at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public boolean isRunning() {
        return running;
    }

    /** halt: asks the server to stop after the current tick (the driver's loop then calls stop()). */
    public void m_7570_(boolean waitForShutdown) {
        running = false;
    }

    /** One server tick: queued tasks, the tick-start hooks, the levels' ticks, the tick-end hooks. */
    public void tick() {
        serverThread = Thread.currentThread();
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        tickCount++;
        for (Hooks h : hooks) {
            h.tickStart(this);
        }
        for (ServerLevel level : levels()) {
            level.tick();
        }
        for (Hooks h : hooks) {
            h.tickEnd(this);
        }
    }

    /** Writes every level's dirty saved data (world/data) and its time and weather (world/level.dat). */
    public void saveAll() {
        for (ServerLevel level : levels()) {
            level.save();
        }
    }

    /** Stops the server: saves and marks it not running. */
    public void stop() {
        running = false;
        saveAll();
    }
}
