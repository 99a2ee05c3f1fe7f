// Stand-in for Minecraft 1.20.1's StructureTemplate (the real game can't be had here): a box of block
// states read from data/<namespace>/structures/<path>.nbt on the classpath, placed into a level.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * The file is a gzipped compound written by NbtIo: {@code size} (int[3]: x, y, z), {@code palette}
 * (a list of {@code {Name: "minecraft:oak_fence", Properties: {north: "true", ...}}}) and
 * {@code blocks} (a list of {@code {pos: int[3], state: palette index}}). Cells the file does not list
 * are left as they are.
 */
public final class StructureTemplate {
    private static final int TAG_COMPOUND = 10;
    private static final Map<ResourceLocation, StructureTemplate> LOADED = new ConcurrentHashMap<>();

    private record Placed(BlockPos pos, BlockState state) {
    }

    private final ResourceLocation id;
    private final Vec3i size;
    private final List<Placed> blocks;

    private StructureTemplate(ResourceLocation id, Vec3i size, List<Placed> blocks) {
        this.id = id;
        this.size = size;
        this.blocks = blocks;
    }

    /** The template data/<ns>/structures/<path>.nbt from the classpath (read once, then kept). */
    public static StructureTemplate load(ResourceLocation id) {
        return LOADED.computeIfAbsent(id, StructureTemplate::read);
    }

    private static StructureTemplate read(ResourceLocation id) {
        String file = "data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        try (InputStream raw = StructureTemplate.class.getClassLoader().getResourceAsStream(file)) {
            if (raw == null) {
                throw new IllegalArgumentException("No structure template " + id + " (" + file + " is not on the classpath)");
            }
            CompoundTag tag = NbtIo.read(new DataInputStream(new GZIPInputStream(new BufferedInputStream(raw))));
            return fromTag(id, tag);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read structure template " + file, e);
        }
    }

    private static StructureTemplate fromTag(ResourceLocation id, CompoundTag tag) {
        int[] s = tag.m_128465_("size");
        if (s.length != 3) {
            throw new IllegalArgumentException("Structure template " + id + " has no size");
        }
        ListTag paletteTag = tag.m_128437_("palette", TAG_COMPOUND);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(state(id, paletteTag.m_128728_(i)));
        }
        ListTag blockTag = tag.m_128437_("blocks", TAG_COMPOUND);
        List<Placed> blocks = new ArrayList<>();
        for (int i = 0; i < blockTag.size(); i++) {
            CompoundTag b = blockTag.m_128728_(i);
            int[] p = b.m_128465_("pos");
            int index = b.m_128451_("state");
            if (p.length != 3 || p[0] < 0 || p[1] < 0 || p[2] < 0 || p[0] >= s[0] || p[1] >= s[1] || p[2] >= s[2]
                    || index < 0 || index >= palette.size()) {
                throw new IllegalArgumentException("Structure template " + id + ": bad block entry " + b);
            }
            blocks.add(new Placed(new BlockPos(p[0], p[1], p[2]), palette.get(index)));
        }
        return new StructureTemplate(id, new Vec3i(s[0], s[1], s[2]), List.copyOf(blocks));
    }

    /** A palette entry: the block by id with the listed property values. */
    private static BlockState state(ResourceLocation id, CompoundTag entry) {
        String name = entry.m_128461_("Name");
        Block block = BuiltInRegistries.BLOCK.get(new ResourceLocation(name));
        if (block == null) {
            throw new IllegalArgumentException("Structure template " + id + " names an unknown block " + name);
        }
        BlockState state = block.m_49966_();
        CompoundTag props = entry.m_128469_("Properties");
        for (String key : props.m_128431_()) {
            Property<?> property = block.getStateDefinition().getProperties().stream()
                    .filter(p -> p.getName().equals(key)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException(
                            "Structure template " + id + ": " + name + " has no property " + key));
            state = with(state, property, props.m_128461_(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String text) {
        T value = property.getValue(text).orElseThrow(() -> new IllegalArgumentException(
                "Bad value " + text + " for " + property + " of " + state.m_60734_()));
        return state.m_61124_(property, value);
    }

    public ResourceLocation id() {
        return id;
    }

    /** The box the template fills (x, y, z). */
    public Vec3i size() {
        return size;
    }

    /**
     * Sets every block of the template into the level with its lowest corner at origin; the states
     * are placed as stored (no neighbour shape updates, so a door half or a fence keeps its values).
     */
    public void placeInWorld(ServerLevel level, BlockPos origin) {
        for (Placed b : blocks) {
            level.m_7731_(origin.m_7918_(b.pos().m_123341_(), b.pos().m_123342_(), b.pos().m_123343_()), b.state(),
                    Level.UPDATE_CLIENTS | Level.UPDATE_KNOWN_SHAPE);
        }
    }
}
