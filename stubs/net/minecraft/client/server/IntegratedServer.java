// Stand-in for Minecraft 1.20.1's IntegratedServer (the real game can't be had here): the server a
// single-player client runs in its own process.
package net.minecraft.client.server;

import java.io.File;

import net.minecraft.server.MinecraftServer;

/** The single-player server: a MinecraftServer whose world lives under runDir. */
public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(File runDir) {
        super(runDir);
    }
}
