/*
 * Builds a small cobblestone house straight into a test level, with a door in the north wall, one
 * block set into the west wall and a bed inside. It then scans the house from the bed's foot with
 * HomeLayout.scan. The assertions check the interior cells, the single door and window found with
 * their outward sides and outside cells, and which side counts as exposed.
 */
package com.allanix.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.TestWorld;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J19: a house built block by block is scanned into its door, its window and its inside. */
class HomeLayoutTest {
    @Test
    void scansDoorWindowAndInterior(@TempDir Path runDir) {
        ServerLevel level = TestWorld.level(runDir);
        // Cobblestone walls x,z 0..4 and y -60..-58, a roof at -57: inside is x,z 1..3.
        for (int x = 0; x <= 4; x++) {
            for (int z = 0; z <= 4; z++) {
                for (int y = -60; y <= -57; y++) {
                    // The roof layer at y -57 is filled whole. Below it only the ring where x or z
                    // is 0 or 4 is placed, so for y -60..-58 the cells at x,z 1..3 are left
                    // untouched.
                    if (y == -57 || x == 0 || x == 4 || z == 0 || z == 4) {
                        level.m_46597_(new BlockPos(x, y, z), Blocks.f_50652_.m_49966_());
                    }
                }
            }
        }
        BlockState door = Blocks.f_50154_.m_49966_().m_61124_(DoorBlock.f_52726_, Direction.NORTH);
        // Both halves share the facing and go at y -60 and -59 of the z = 0 wall. They replace two
        // wall blocks and leave the wall block at -58 standing above them.
        level.m_46597_(new BlockPos(2, -60, 0), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER));
        level.m_46597_(new BlockPos(2, -59, 0), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));
        // This replaces the middle block of the x = 0 wall at y -59, one above the floor layer, so
        // the wall keeps blocks above and below it.
        level.m_46597_(new BlockPos(0, -59, 2), Blocks.f_50058_.m_49966_());
        BlockState bed = Blocks.f_50028_.m_49966_().m_61124_(BedBlock.f_54117_, Direction.EAST);
        BlockPos foot = new BlockPos(1, -60, 1);
        level.m_46597_(foot, bed.m_61124_(BedBlock.f_49440_, BedPart.FOOT));
        level.m_46597_(foot.m_122029_(), bed.m_61124_(BedBlock.f_49440_, BedPart.HEAD));

        // The foot at (1, -60, 1) is itself one of the 27 interior cells, a corner of the 3 x 3 x
        // 3 space.
        HomeLayout layout = HomeLayout.scan(level, foot);       // the director anchors on the bed

        assertTrue(layout.hasInterior(), layout.summary());
        assertEquals(27, layout.interior.size(), layout.summary());   // 3 x 3 x 3, bed cells included
        assertTrue(layout.isInside(new BlockPos(3, -58, 3)));
        assertFalse(layout.isInside(new BlockPos(2, -60, -1)));      // in front of the door

        assertEquals(1, layout.doors.size(), layout.summary());
        HomeLayout.Door d = layout.doors.get(0);
        assertEquals(new BlockPos(2, -60, 0), d.lower());
        // The outside cell is one step north of the lower half, so z goes from 0 to -1 while x and
        // y stay the same.
        assertEquals(new BlockPos(2, -60, -1), d.outside());
        assertEquals(Direction.NORTH, d.outward());
        assertTrue(d.wooden());

        assertEquals(1, layout.windows.size(), layout.summary());
        HomeLayout.Window w = layout.windows.get(0);
        assertEquals(new BlockPos(0, -59, 2), w.glass());
        assertEquals(Direction.WEST, w.outward());
        // One step west of the glass gives (-1, -59, 2); the expected outside cell is one lower,
        // at y -60.
        assertEquals(new BlockPos(-1, -60, 2), w.outside());          // dropped to the ground below
        assertTrue(w.standable());
        assertEquals(Direction.NORTH, layout.exposedSide);            // a door outweighs a window
    }
}
