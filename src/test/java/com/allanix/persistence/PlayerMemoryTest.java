/*
 * Fills a PlayerMemory with values that differ from its defaults, writes it as compressed NBT to a
 * temporary file, reads it back through PlayerMemory.load and compares it field by field.
 */
package com.allanix.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.horror.DexterState;
import java.io.File;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J17: what Dexter knows of a player survives a save to disk and a load. */
class PlayerMemoryTest {
    @Test
    void memorySurvivesAFileRoundTrip(@TempDir Path dir) throws Exception {
        PlayerMemory m = new PlayerMemory(UUID.randomUUID());
        m.name = "Dev";
        m.state = DexterState.HOME_DISCOVERED;
        // The overlay is checked on both sides of its end. effectiveState gives HUNTING at 499 and
        // the base state HOME_DISCOVERED at 500.
        m.setOverlay(DexterState.HUNTING, 500);
        m.addInterest(12.5f);
        m.home = new BlockPos(10, 64, -3);
        m.homePhase = 3;
        // onCooldown is checked at 2499, one tick short of 100 + 2400.
        m.cooldown("chase", 100, 2400);
        m.routine.doorUses.put(new BlockPos(1, 2, 3).m_121878_(), 4);

        File file = dir.resolve("memory.dat").toFile();
        // Going through a real file, not only save and load in memory, also covers the compressed
        // write and read.
        NbtIo.writeCompressed(m.save(), file);
        CompoundTag read = NbtIo.readCompressed(file);
        PlayerMemory back = PlayerMemory.load(read);

        assertEquals(m.id, back.id);
        assertEquals("Dev", back.name);
        assertEquals(DexterState.HUNTING, back.effectiveState(499));
        assertEquals(DexterState.HOME_DISCOVERED, back.effectiveState(500));
        assertEquals(12.5f, back.interest);
        assertEquals(new BlockPos(10, 64, -3), back.home);
        assertEquals(3, back.homePhase);
        assertTrue(back.onCooldown("chase", 2499));
        assertEquals(4, back.routine.doorUses.get(new BlockPos(1, 2, 3).m_121878_()));
        // Fields that never happened keep their "never" value through a load.
        assertEquals(-1, back.petMetTicks);
        assertNull(back.petId);
    }
}
