package com.allanix.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.loading.ModLoader;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J45: on a game-test server the 12 tests of DexterGameTests run and pass (speech skips without data). */
class DexterGameTestsTest {
    @Test
    void everyGameTestPasses(@TempDir Path runDir) {
        // What the start does for -Dforge.gameTestServer=true, up to handing the server to the runner.
        ModLoader.load(Dist.DEDICATED_SERVER, runDir, List.of());
        MinecraftServer server = new MinecraftServer(runDir.toFile());
        ServerLifecycleHooks.setCurrentServer(server);
        server.addHooks(new MinecraftServer.Hooks() {
            @Override
            public void tickStart(MinecraftServer s) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            }

            @Override
            public void tickEnd(MinecraftServer s) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            }
        });
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        try {
            GameTestRunner.Summary summary = GameTestRunner.run(server);
            assertEquals(List.of(), summary.failed());
            assertEquals(12, summary.run());
        } finally {
            MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
            server.stop();
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }
}
