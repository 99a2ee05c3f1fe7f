/*
 * Builds a bare level and player with TestWorld, then checks Visibility's line of sight to a point
 * 8 blocks ahead. It checks with nothing in between, then with a glass block, then with a stone
 * block at z 4 on that line.
 */
package com.allanix.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.TestWorld;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J31: a player sees through a glass wall, not through a stone one. */
class VisibilityTest {
    @Test
    void lineOfSightPassesGlassButNotStone(@TempDir Path runDir) {
        ServerLevel level = TestWorld.level(runDir);
        ServerPlayer player = TestWorld.player(level, 0.5, 0.5, 0);     // looking toward +z
        Vec3 point = new Vec3(0.5, -58.5, 8.5);                           // head height, 8 blocks ahead
        BlockPos wall = new BlockPos(0, -59, 4);

        // The range of 32 is far more than the 8-block distance, so only the wall can block the
        // ray.
        assertTrue(Visibility.hasLineOfSight(player, point, 32));
        level.m_46597_(wall, Blocks.f_50058_.m_49966_());
        assertTrue(Visibility.hasLineOfSight(player, point, 32), "glass");
        // canSee with ON_SCREEN passes as well, so glass does not fail the in-view check either.
        assertTrue(Visibility.canSee(player, point, Visibility.ON_SCREEN, 32), "glass, in view");
        level.m_46597_(wall, Blocks.f_50069_.m_49966_());
        assertFalse(Visibility.hasLineOfSight(player, point, 32), "stone");
    }
}
