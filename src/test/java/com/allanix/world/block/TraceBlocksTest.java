package com.allanix.world.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.TestWorld;
import com.allanix.registry.ModBlocks;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J43: paw prints need a floor and wash away in the rain; scratch marks need a wall. */
class TraceBlocksTest {
    @Test
    void pawPrintsNeedAFloor(@TempDir Path runDir) {
        ServerLevel level = TestWorld.level(runDir);
        BlockState prints = ModBlocks.PAW_PRINTS.get().m_49966_();
        BlockPos onGrass = new BlockPos(0, -60, 0);
        assertTrue(prints.m_60710_(level, onGrass));
        assertFalse(prints.m_60710_(level, new BlockPos(0, -50, 0)), "over air");

        level.m_46597_(onGrass, prints);
        level.m_46597_(onGrass.m_7495_(), Blocks.f_50016_.m_49966_());   // the floor is dug out
        assertTrue(level.m_8055_(onGrass).m_60795_(), "prints left hanging");
    }

    @Test
    void pawPrintsWashAwayInTheRain(@TempDir Path runDir) {
        ServerLevel level = TestWorld.level(runDir);
        BlockState prints = ModBlocks.PAW_PRINTS.get().m_49966_();
        BlockPos open = new BlockPos(0, -60, 0);
        BlockPos covered = new BlockPos(8, -60, 0);
        level.m_46597_(covered.m_6630_(3), Blocks.f_50069_.m_49966_());   // a roof over one of them
        level.m_46597_(open, prints);
        level.m_46597_(covered, prints);
        level.m_46469_().set("randomTickSpeed", "300");                 // /gamerule: faster random ticks
        level.m_8606_(0, 20000, true, false);                           // /weather rain

        int ticks = 0;
        while (!level.m_8055_(open).m_60795_() && ticks < 3000) {
            TestWorld.tick(level, 1);
            ticks++;
        }
        // Gone long before the scheduled removal (16000 ticks at the earliest) could do it.
        assertTrue(level.m_8055_(open).m_60795_(), "open prints still there after " + ticks + " ticks");
        assertTrue(level.m_8055_(covered).m_60713_(ModBlocks.PAW_PRINTS.get()), "covered prints washed away");
    }

    @Test
    void scratchMarksNeedAWall(@TempDir Path runDir) {
        ServerLevel level = TestWorld.level(runDir);
        // Facing north: the wall is behind the marks, to the south.
        BlockState marks = ModBlocks.SCRATCH_MARKS.get().m_49966_().m_61124_(ScratchMarksBlock.FACING, Direction.NORTH);
        BlockPos at = new BlockPos(0, -60, 0);
        assertFalse(marks.m_60710_(level, at), "no wall");

        level.m_46597_(at.m_122019_(), Blocks.f_50652_.m_49966_());
        assertTrue(marks.m_60710_(level, at));
        level.m_46597_(at, marks);
        level.m_46597_(at.m_122019_(), Blocks.f_50016_.m_49966_());    // the wall is broken
        assertTrue(level.m_8055_(at).m_60795_(), "marks left on nothing");
    }
}
