// Stand-in for Minecraft 1.20.1's WorldOpenFlows (the real game can't be had here): how the client makes
// and opens single-player worlds. The stand-in has no world loading of its own: the start's
// Minecraft.Host builds the integrated server and joins the client to it.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Opens worlds for one client. */
public class WorldOpenFlows {
    private static final Logger LOGGER = LoggerFactory.getLogger("Client");

    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * createFreshLevel: makes the world levelId from the settings, the options and the dimensions the
     * preset gives, starts its integrated server and joins it; the screen closes once the player is in.
     */
    public void m_233157_(String levelId, LevelSettings settings, WorldOptions options,
                          Function<RegistryAccess, WorldDimensions> dimensions) {
        Minecraft.Host host = minecraft.host();
        if (host == null) {
            LOGGER.warn("[client] no host to make world {} with: nothing happens", levelId);
            return;
        }
        WorldDimensions dims = dimensions.apply(new RegistryAccess());
        LOGGER.info("[client] create world {} ({}, {}, seed {}, preset {})", levelId,
                settings.gameType().getName(), settings.difficulty(), options.seed(), dims.preset());
        IntegratedServer server = host.createWorld(levelId, settings, options, dims);
        minecraft.setSingleplayerServer(server);
        if (minecraft.f_91074_ != null) {
            minecraft.setScreen(null);
        } else {
            LOGGER.warn("[client] world {} made but the client joined no player", levelId);
        }
    }
}
