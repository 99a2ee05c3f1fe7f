// Stand-in for Minecraft 1.20.1's MinecraftServer (the real game can't be had here): the overworld
// (a flat world under <runDir>/world), the player list, the command dispatcher, a queue of tasks for
// the server thread, and the tick that runs them all.
package net.minecraft.server;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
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
        this.overworld = ServerLevel.flat(this, worldDir, gameRules, registryAccess);
        this.overworld.load();
    }

    public File runDir() {
        return runDir;
    }

    public File worldDir() {
        return worldDir;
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

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public GameRules gameRules() {
        return gameRules;
    }

    /** Ticks the server has run. */
    public int getTickCount() {
        return tickCount;
    }

    /** Runs the task on the server thread at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Whether the caller is on the thread that ticks the server. */
    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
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
