// Stand-in for Minecraft 1.20.1's StructureManager (the real game can't be had here): the structures
// placed in a level, and which one a position is in.
package net.minecraft.world.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts = new CopyOnWriteArrayList<>();

    /** Records a structure placed in the level (by /place structure or world generation). */
    public void addStart(StructureStart start) {
        if (start.m_73603_()) {
            starts.add(start);
        }
    }

    /**
     * getStructureWithPieceAt: the placed structure of that kind whose pieces hold the position, or
     * the invalid start when there is none.
     */
    public StructureStart m_220524_(BlockPos pos, Structure structure) {
        for (StructureStart s : starts) {
            if (s.structure() == structure && s.contains(pos)) {
                return s;
            }
        }
        return StructureStart.INVALID;
    }
}
