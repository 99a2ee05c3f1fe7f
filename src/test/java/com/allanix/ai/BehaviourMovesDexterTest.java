/*
 * Each test makes a fresh flat world, stands the player at (0.5, 0.5) facing +z and puts a Dexter
 * straight ahead on the same line. It gives Dexter the player as focus and one behaviour, runs 40
 * server ticks (two seconds at 20 ticks a second), then checks only how far apart they ended up.
 */
package com.allanix.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.TestWorld;
import com.allanix.ai.behavior.ChaseBehavior;
import com.allanix.ai.behavior.RetreatBehavior;
import com.allanix.entity.DexterEntity;
import java.nio.file.Path;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J31: a chase closes on the player, a retreat runs from him. */
class BehaviourMovesDexterTest {
    @Test
    void chaseApproaches(@TempDir Path runDir) {
        ServerLevel level = TestWorld.level(runDir);
        ServerPlayer player = TestWorld.player(level, 0.5, 0.5, 0);
        DexterEntity d = TestWorld.dexter(level, 0.5, TestWorld.GROUND, 24.5);
        d.setFocus(player);
        d.setBehavior(new ChaseBehavior(d, 400, 3, 0));
        TestWorld.tick(level, 40);
        // Dexter starts 24 blocks away (z 24.5 against 0.5), so the chase has to win back more
        // than 10 blocks in those 40 ticks.
        assertTrue(d.m_20270_(player) < 14, "still " + d.m_20270_(player) + " away");
    }

    @Test
    void retreatRunsAway(@TempDir Path runDir) {
        ServerLevel level = TestWorld.level(runDir);
        // Yaw 0 faces +z, so the Dexter at z 6.5 stands 6 blocks in front of the player, in plain
        // sight.
        ServerPlayer player = TestWorld.player(level, 0.5, 0.5, 0);   // looking at him
        DexterEntity d = TestWorld.dexter(level, 0.5, TestWorld.GROUND, 6.5);
        d.setFocus(player);
        d.setBehavior(new RetreatBehavior(d, player.m_20182_()));
        TestWorld.tick(level, 40);
        // Fleeing from the player's position as it was at the start, Dexter must go from 6 blocks
        // to more than 16, a gain of over 10 blocks.
        assertTrue(d.m_20270_(player) > 16, "only " + d.m_20270_(player) + " away");
    }
}
