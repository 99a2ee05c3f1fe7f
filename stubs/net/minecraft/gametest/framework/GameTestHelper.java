// Stand-in for Minecraft 1.20.1's GameTestHelper (the real game can't be had here): what a game test
// function is handed (only the members the mod calls), and the state of that one running test.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * One test at its spot: positions are relative to the corner where its template was placed. The
 * test function runs at tick 0; each later tick (see {@link #tick()}) counts up, runs the onEachTick
 * callbacks and then the delayed tasks that are due. The test ends when it succeeds, when it fails
 * (fail throws; any exception from the function or a callback fails it) or when its timeout runs out.
 */
public class GameTestHelper {
    private record Delayed(long dueTick, Runnable task) {
    }

    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private final List<Runnable> eachTick = new ArrayList<>();
    private final List<Delayed> delayed = new ArrayList<>();
    private final List<Entity> spawned = new ArrayList<>();
    private long tick;
    private boolean succeeded;
    private String failure;
    private Throwable error;

    GameTestHelper(ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.level = level;
        this.origin = origin;
        this.timeoutTicks = timeoutTicks;
    }

    /** getLevel */
    public ServerLevel m_177100_() {
        return level;
    }

    /** absolutePos: the level position of a position relative to the test's corner. */
    public BlockPos m_177449_(BlockPos relative) {
        return origin.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_());
    }

    /** setBlock(relative pos, state), with neighbour and client updates. */
    public void m_177252_(BlockPos relative, BlockState state) {
        level.m_7731_(m_177449_(relative), state, Level.UPDATE_NEIGHBORS | Level.UPDATE_CLIENTS);
    }

    /** fail: ends the test as failed with the message (throws, so nothing after it runs). */
    public void m_177284_(String message) {
        throw new GameTestAssertException(message);
    }

    /** succeed: ends the test as passed. */
    public void m_177412_() {
        if (!done()) {
            succeeded = true;
        }
    }

    /** onEachTick: runs the callback on every tick until the test ends. */
    public void m_177423_(Runnable callback) {
        eachTick.add(callback);
    }

    /** getTick: ticks since the test started (0 while its function runs). */
    public long m_177436_() {
        return tick;
    }

    /**
     * spawn: a new entity of the type standing at the bottom centre of the relative block position,
     * added to the level (a mob is kept from despawning).
     */
    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos relative) {
        E entity = type.m_20615_(level);
        if (entity == null) {
            throw new GameTestAssertException("Cannot spawn " + type + " at " + relative.m_123344_());
        }
        Vec3 at = Vec3.m_82539_(m_177449_(relative));
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, entity.m_146908_(), entity.m_146909_());
        if (entity instanceof Mob mob) {
            mob.m_21530_();
        }
        level.m_7967_(entity);
        spawned.add(entity);
        return entity;
    }

    /** runAfterDelay: runs the task once, the given number of ticks from now. */
    public void m_177306_(long delayTicks, Runnable task) {
        delayed.add(new Delayed(tick + delayTicks, task));
    }

    // ------------------------------------------------------------------ the runner's side

    /** Runs the test function; what it throws fails the test. */
    void start(ThrowingTest function) {
        try {
            function.run(this);
        } catch (Throwable t) {
            fail(t);
        }
    }

    /** A test function, which may throw anything. */
    interface ThrowingTest {
        void run(GameTestHelper helper) throws Throwable;
    }

    /** One tick of the test: the count goes up, callbacks and due tasks run, then the timeout is checked. */
    void tick() {
        if (done()) {
            return;
        }
        tick++;
        try {
            for (Runnable r : List.copyOf(eachTick)) {
                if (done()) {
                    return;
                }
                r.run();
            }
            for (Delayed d : List.copyOf(delayed)) {
                if (done()) {
                    return;
                }
                if (d.dueTick() <= tick) {
                    delayed.remove(d);
                    d.task().run();
                }
            }
        } catch (Throwable t) {
            fail(t);
            return;
        }
        if (!done() && tick >= timeoutTicks) {
            failure = "timed out after " + timeoutTicks + " ticks without succeeding";
        }
    }

    private void fail(Throwable t) {
        if (done()) {
            return;
        }
        if (t instanceof GameTestAssertException) {
            failure = t.getMessage();
        } else {
            failure = t.toString();
            error = t;
        }
    }

    boolean done() {
        return succeeded || failure != null;
    }

    /** Why the test failed, or null if it passed (or still runs). */
    String failure() {
        return failure;
    }

    /** The exception (other than its own fail) that failed the test, or null: the runner logs its trace. */
    Throwable error() {
        return error;
    }

    /** Removes the entities the test spawned that are still there. */
    void discardSpawned() {
        for (Entity e : spawned) {
            if (e.m_6084_()) {
                e.m_146870_();
            }
        }
        spawned.clear();
    }
}
