// Stand-in for Forge's FMLEnvironment (Forge can't be had here): the side this process runs as.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * CLIENT for single player (client and integrated server in one process), DEDICATED_SERVER for
     * a dedicated or game-test server. The loader sets it before constructing the mod.
     */
    public static volatile Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
