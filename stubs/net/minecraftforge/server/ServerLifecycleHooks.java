// Stand-in for Forge's ServerLifecycleHooks (Forge can't be had here): the server that is running now.
package net.minecraftforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    @Nullable private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    /** The running server, or null when none runs. */
    @Nullable
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Set by the server as it starts (before ServerStartedEvent) and cleared once it has stopped. */
    public static void setCurrentServer(@Nullable MinecraftServer server) {
        currentServer = server;
    }
}
