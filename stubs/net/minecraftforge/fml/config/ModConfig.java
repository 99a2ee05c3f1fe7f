// Stand-in for Forge's ModConfig (Forge can't be had here): one config the mod registered, and its file.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ModConfig {
    /** COMMON loads on both sides, CLIENT on the client only; SERVER is loaded like COMMON here. */
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    /** Loader: loads the spec from configDir/fileName (see ForgeConfigSpec.load). */
    public void load(Path configDir) {
        spec.load(configDir.resolve(fileName));
    }
}
