// Stand-in for the game-test runner of Minecraft 1.20.1 and Forge (neither can be had here): collects
// the @GameTest methods of the mod's @GameTestHolder classes and runs them one after another in the
// server's overworld, each on its own copy of its template, as the server ticks.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.fml.loading.ModLoader;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import org.slf4j.Logger;

public final class GameTestRunner {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Tests stand in a row along x, one every SPACING blocks (templates must fit in that), from BASE. */
    private static final int SPACING = 32;
    private static final int BASE_X = 64;
    private static final int BASE_Z = 64;

    /** How a run went: tests run, passed, and a "name: reason" line for each failure. */
    public record Summary(int run, int passed, List<String> failed) {
    }

    private record TestFunction(String name, ResourceLocation template, int timeoutTicks, Method method) {
    }

    private static volatile Batch running;

    private GameTestRunner() {
    }

    /**
     * The game-test server's entry: runs every test, ticking the server until the last has ended,
     * prints each result and a summary, and returns the number of failures.
     */
    public static int runAll(MinecraftServer server, Consumer<String> out) {
        return run(server, out).failed().size();
    }

    /** runAll, giving the whole summary. */
    public static Summary run(MinecraftServer server, Consumer<String> out) {
        Batch batch = start(server, out);
        while (!batch.finished()) {
            server.tick();
        }
        return batch.summary();
    }

    /**
     * Starts every test on the server (they go on as it ticks); each result line also goes to out.
     * Null when tests are already running there.
     */
    static Batch start(MinecraftServer server, Consumer<String> out) {
        synchronized (GameTestRunner.class) {
            if (running != null && !running.finished()) {
                return null;
            }
            Batch batch = new Batch(server, collect(), out);
            running = batch;
            server.addHooks(batch);
            batch.startNext();
            return batch;
        }
    }

    /**
     * Registers {@code /test runall} (permission 2): starts every test in the background and returns
     * how many; each result and the summary are replied to the source as they come.
     */
    public static void registerCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("test").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("runall").executes(ctx -> {
                    CommandSourceStack source = ctx.getSource();
                    Batch batch = start(source.m_81377_(), line -> source.m_288197_(() -> Component.m_237113_(line), false));
                    if (batch == null) {
                        source.m_81352_(Component.m_237113_("Game tests are already running"));
                        return 0;
                    }
                    return batch.size();
                })));
    }

    /** The @GameTest methods of every @GameTestHolder class of the mod, by class then method name. */
    private static List<TestFunction> collect() {
        List<TestFunction> tests = new ArrayList<>();
        List<Class<?>> holders = new ArrayList<>(ModLoader.annotatedWith(GameTestHolder.class));
        holders.sort(Comparator.comparing(Class::getName));
        for (Class<?> holder : holders) {
            String namespace = holder.getAnnotation(GameTestHolder.class).value();
            String className = holder.getSimpleName().toLowerCase(Locale.ROOT);
            List<Method> methods = new ArrayList<>(List.of(holder.getDeclaredMethods()));
            methods.sort(Comparator.comparing(Method::getName));
            for (Method m : methods) {
                GameTest test = m.getAnnotation(GameTest.class);
                if (test == null) {
                    continue;
                }
                String name = namespace + "." + className + "." + m.getName().toLowerCase(Locale.ROOT);
                if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1
                        || m.getParameterTypes()[0] != GameTestHelper.class) {
                    throw new IllegalStateException("Game test " + name + " must be static and take a GameTestHelper");
                }
                PrefixGameTestTemplate prefix = m.isAnnotationPresent(PrefixGameTestTemplate.class)
                        ? m.getAnnotation(PrefixGameTestTemplate.class)
                        : holder.getAnnotation(PrefixGameTestTemplate.class);
                String path = prefix == null || prefix.value() ? className + "." + test.m_177046_() : test.m_177046_();
                String templateNamespace = test.templateNamespace().isEmpty() ? namespace : test.templateNamespace();
                m.setAccessible(true);
                tests.add(new TestFunction(name, new ResourceLocation(templateNamespace, path), test.m_177042_(), m));
            }
        }
        return tests;
    }

    /** The tests of one run, one at a time: each is ticked at the end of every server tick. */
    private static final class Batch implements MinecraftServer.Hooks {
        private final MinecraftServer server;
        private final List<TestFunction> tests;
        private final Consumer<String> out;
        private final List<String> failed = new ArrayList<>();
        private int next;
        private int passed;
        private TestFunction currentTest;
        private GameTestHelper current;

        Batch(MinecraftServer server, List<TestFunction> tests, Consumer<String> out) {
            this.server = server;
            this.tests = tests;
            this.out = out;
        }

        boolean finished() {
            return current == null && next >= tests.size();
        }

        Summary summary() {
            return new Summary(passed + failed.size(), passed, List.copyOf(failed));
        }

        int size() {
            return tests.size();
        }

        @Override
        public void tickEnd(MinecraftServer s) {
            if (s != server || current == null) {
                return;
            }
            current.tick();
            if (current.done()) {
                finish();
                startNext();
            }
        }

        /** Starts tests until one is left running (or none is left); each runs its function at tick 0. */
        void startNext() {
            while (current == null && next < tests.size()) {
                TestFunction test = tests.get(next);
                ServerLevel level = server.m_129783_();
                BlockPos origin = new BlockPos(BASE_X + SPACING * next, level.groundTop() - 1, BASE_Z);
                next++;
                currentTest = test;
                current = new GameTestHelper(level, origin, test.timeoutTicks());
                current.start(h -> {
                    StructureTemplate.load(test.template()).placeInWorld(level, origin);
                    try {
                        test.method().invoke(null, h);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
                if (current.done()) {
                    finish();
                }
            }
            if (finished()) {
                String line = "[gametest] " + (passed + failed.size()) + " tests: " + passed + " passed, "
                        + failed.size() + " failed";
                LOGGER.info(line);
                out.accept(line);
            }
        }

        private void finish() {
            String reason = current.failure();
            current.discardSpawned();
            String line;
            if (reason == null) {
                passed++;
                line = "[gametest] PASS " + currentTest.name();
                LOGGER.info(line);
            } else {
                failed.add(currentTest.name() + ": " + reason);
                line = "[gametest] FAIL " + currentTest.name() + ": " + reason;
                if (current.error() != null) {
                    LOGGER.error(line, current.error());
                } else {
                    LOGGER.error(line);
                }
            }
            out.accept(line);
            current = null;
            currentTest = null;
        }
    }
}
