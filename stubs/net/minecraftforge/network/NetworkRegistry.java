// Stand-in for Forge's NetworkRegistry (Forge can't be had here): makes the mod's channels and finds
// them again by name when a payload arrives.
package net.minecraftforge.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();

    private NetworkRegistry() {}

    /**
     * A channel named name speaking protocol version version; a client accepts a server whose
     * version passes clientAcceptedVersions, a server a client whose version passes
     * serverAcceptedVersions. One channel per name.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, version.get(), clientAcceptedVersions, serverAcceptedVersions);
        if (CHANNELS.putIfAbsent(name, channel) != null) {
            throw new IllegalStateException("Network channel " + name + " registered twice");
        }
        return channel;
    }

    /** The channel of that name, or null (a payload packet's receiver looks its channel up here). */
    @Nullable
    public static SimpleChannel findChannel(ResourceLocation name) {
        return CHANNELS.get(name);
    }
}
