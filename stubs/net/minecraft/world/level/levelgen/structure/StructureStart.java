// Stand-in for Minecraft 1.20.1's StructureStart (the real game can't be had here): one placed
// structure and the box its pieces fill (both corners included).
package net.minecraft.world.level.levelgen.structure;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

public final class StructureStart {
    /** INVALID_START: no structure. */
    public static final StructureStart INVALID = new StructureStart(null, new BlockPos(0, 0, 0), new BlockPos(0, 0, 0));

    @Nullable
    private final Structure structure;
    private final BlockPos min;
    private final BlockPos max;

    public StructureStart(@Nullable Structure structure, BlockPos a, BlockPos b) {
        this.structure = structure;
        this.min = new BlockPos(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()),
                Math.min(a.m_123343_(), b.m_123343_()));
        this.max = new BlockPos(Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()),
                Math.max(a.m_123343_(), b.m_123343_()));
    }

    /** isValid: a real, placed structure. */
    public boolean m_73603_() {
        return structure != null;
    }

    @Nullable
    public Structure structure() {
        return structure;
    }

    /** Whether the position lies in the structure's box. */
    public boolean contains(BlockPos pos) {
        return pos.m_123341_() >= min.m_123341_() && pos.m_123341_() <= max.m_123341_()
                && pos.m_123342_() >= min.m_123342_() && pos.m_123342_() <= max.m_123342_()
                && pos.m_123343_() >= min.m_123343_() && pos.m_123343_() <= max.m_123343_();
    }

    public BlockPos min() {
        return min;
    }

    public BlockPos max() {
        return max;
    }

    @Override
    public String toString() {
        return structure == null ? "StructureStart{invalid}"
                : "StructureStart{" + structure.id() + " " + min.m_123344_() + " .. " + max.m_123344_() + "}";
    }
}
