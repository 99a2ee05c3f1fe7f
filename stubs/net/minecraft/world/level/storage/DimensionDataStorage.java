// Stand-in for Minecraft 1.20.1's DimensionDataStorage (the real game can't be had here): the saved
// data of a level by name, read from and written to <world>/data/<name>.dat with NbtIo.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    /** @param dataFolder the world's data folder (world/data) */
    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    public File dataFolder() {
        return dataFolder;
    }

    private File file(String name) {
        return new File(dataFolder, name + ".dat");
    }

    /**
     * computeIfAbsent: the data kept under the name; on first use read from its file with load, or,
     * when there is no file, made with create (written once something marks it dirty).
     */
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create,
                                                          String name) {
        T data = m_164858_(load, name);
        if (data == null) {
            data = create.get();
            cache.put(name, data);
        }
        return data;
    }

    /** get: the data under the name (from the cache or its file), or null when there is none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) {
            return (T) cached;
        }
        File f = file(name);
        if (!f.isFile()) {
            return null;
        }
        try {
            CompoundTag root = NbtIo.readCompressed(f);
            T data = load.apply(root.m_128469_("data"));
            cache.put(name, data);
            return data;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read data " + f, e);
        }
    }

    /** save: writes every dirty data to its file. */
    public synchronized void m_78151_() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            e.getValue().m_77757_(file(e.getKey()));
        }
    }
}
