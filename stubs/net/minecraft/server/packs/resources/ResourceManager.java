// Stand-in for Minecraft 1.20.1's ResourceManager (the real game can't be had here): only what the mod
// calls. Resources are read from the class path, where the mod's assets/ and data/ folders are.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;

import net.minecraft.resources.ResourceLocation;

/** Finds resources by id: {@code namespace:path} is {@code assets/namespace/path}. */
@FunctionalInterface
public interface ResourceManager {

    /** getResourceOrThrow */
    Resource m_215593_(ResourceLocation location) throws FileNotFoundException;

    /** The client's resources: assets on the class path of the given loader. */
    static ResourceManager classpath(ClassLoader loader) {
        return location -> {
            String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
            if (loader.getResource(path) == null) throw new FileNotFoundException(location.toString());
            return new Resource(() -> {
                var in = loader.getResourceAsStream(path);
                if (in == null) throw new FileNotFoundException(location.toString());
                return in;
            });
        };
    }
}
