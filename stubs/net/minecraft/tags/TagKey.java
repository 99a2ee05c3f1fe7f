// Stand-in for Minecraft 1.20.1's TagKey (the real game can't be had here): a named tag of one
// registry and the ids of its members (the vanilla tag data, as the stand-in decides it).
package net.minecraft.tags;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> ALL = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final Set<ResourceLocation> members = ConcurrentHashMap.newKeySet();

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** The one tag with that name in that registry. */
    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) ALL.computeIfAbsent(registry.m_135782_() + "#" + location,
                k -> new TagKey<>(registry, location));
    }

    /** A tag of the named registry ("block", "item"...) with the given member ids. */
    static <T> TagKey<T> of(String registry, String name, String... memberIds) {
        TagKey<T> tag = create(ResourceKey.createRegistryKey(new ResourceLocation(registry)), new ResourceLocation(name));
        tag.add(memberIds);
        return tag;
    }

    /** Adds members by id (from tag data). */
    public TagKey<T> add(String... ids) {
        for (String id : ids) {
            members.add(new ResourceLocation(id));
        }
        return this;
    }

    /** Whether the entry with this id is a member. */
    public boolean containsId(ResourceLocation id) {
        return members.contains(id);
    }

    public ResourceLocation location() {
        return location;
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.m_135782_() + " / " + location + "]";
    }
}
