// Stand-in for Forge's ModLoadingContext (Forge can't be had here): records the configs the mod registers.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();

    private ModLoadingContext() {}

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        for (ModConfig c : configs) {
            if (c.getFileName().equals(fileName)) {
                throw new IllegalArgumentException("Config file " + fileName + " is registered twice");
            }
        }
        configs.add(new ModConfig(type, spec, fileName));
    }

    /**
     * Loader: loads each registered config that the given side uses (CLIENT ones only on the
     * client) from configDir/&lt;its file name&gt;, writing defaults where a file is absent.
     */
    public void loadConfigs(Path configDir, Dist dist) {
        for (ModConfig c : configs) {
            if (c.getType() == ModConfig.Type.CLIENT && dist != Dist.CLIENT) continue;
            c.load(configDir);
        }
    }
}
