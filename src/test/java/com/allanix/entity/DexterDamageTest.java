/*
 * Checks how Dexter takes damage in a bare TestWorld level without a Play session: entities are
 * created directly and hurt through their damage-source helpers. One test hits ten fresh Dexters
 * once each for 500 from a player, then looks for pale fur items in a box around them and tries a
 * second hit and a generic kill on the first body. The other drops Dexter and a wolf from 30
 * blocks up and ticks the level until Dexter lands.
 */
package com.allanix.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.TestWorld;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J31: a big hit drives Dexter off (not killed, fur dropped), falls do not hurt him, a kill kills. */
class DexterDamageTest {
    @Test
    void aPlayerDrivesHimOffAndOnlyAKillKills(@TempDir Path runDir) {
        ServerLevel level = TestWorld.level(runDir);
        ServerPlayer player = TestWorld.player(level, 0.5, 0.5, 0);
        // The fur drops 4 times in 5: ten Dexters all but surely leave some.
        List<DexterEntity> dexters = new ArrayList<>();
        // Ten bodies spaced 3 blocks apart along x, from 4.5 to 31.5. At 4 in 5 per body, the
        // chance that none drops fur is 0.2^10, about one in ten million.
        for (int i = 0; i < 10; i++) {
            DexterEntity d = TestWorld.dexter(level, 4.5 + i * 3, TestWorld.GROUND, 4.5);
            d.m_6469_(d.m_269291_().playerAttack(player), 500f);
            // 500 would kill an ordinary mob, yet health stops at exactly 1 and the entity stays
            // alive.
            assertEquals(1f, d.m_21223_(), "health after a big hit");
            assertTrue(d.m_6084_());
            dexters.add(d);
        }
        // The box spans x and z from -50 to 50, which covers all ten spawn spots (x 4.5 to 31.5, z
        // 4.5).
        long fur = level.m_6443_(ItemEntity.class, new AABB(-50, -80, -50, 50, 0, 50),
                e -> new ResourceLocation("dexter", "pale_fur").equals(ForgeRegistries.ITEMS.getKey(e.m_32055_().m_41720_())))
                .size();
        assertTrue(fur > 0, "no pale fur dropped");

        DexterEntity d = dexters.get(0);
        // A second player hit on the same body is refused and returns false.
        assertFalse(d.m_6469_(d.m_269291_().playerAttack(player), 500f), "hit again while driven off");
        // A generic kill for the largest float is not blocked the way player hits are.
        assertTrue(d.m_6469_(d.m_269291_().genericKill(), Float.MAX_VALUE));
        assertFalse(d.m_6084_(), "/kill");
    }

    @Test
    void fallsDoNotHurtHim(@TempDir Path runDir) {
        ServerLevel level = TestWorld.level(runDir);
        DexterEntity d = TestWorld.dexter(level, 0.5, TestWorld.GROUND + 30, 0.5);
        Wolf wolf = EntityType.f_20499_.m_20615_(level);               // the same fall hurts a wolf
        wolf.m_7678_(4.5, TestWorld.GROUND + 30, 0.5, 0, 0);
        level.m_7967_(wolf);
        float health = d.m_21223_();
        // Ticks until Dexter reports landing, capped at 200 so a body that never lands fails the
        // landed check rather than looping on.
        for (int i = 0; i < 200 && !d.m_20096_(); i++) {
            TestWorld.tick(level, 1);
        }
        assertTrue(d.m_20096_() && wolf.m_20096_(), "landed");
        // The wolf losing health shows the fall was long enough to hurt, so Dexter's unchanged
        // health means immunity rather than a harmless drop.
        assertTrue(wolf.m_21223_() < wolf.m_21233_(), "the wolf was not hurt");
        assertEquals(health, d.m_21223_(), "hurt by a 30-block fall");
    }
}
