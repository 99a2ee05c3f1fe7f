package com.allanix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.network.DexterNetwork;
import com.allanix.network.FxPacket;
import com.allanix.sound.DexterSounds;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** J40: each effect packet the server sends changes what the single-player client does. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientFxTest {
    private static final String SHEEP = "minecraft:entity.sheep.ambient";
    private static final String COW = "minecraft:entity.cow.ambient";

    /** The server plays a sound at the player (as the world does); the client gets it next tick. */
    private static void sound(Play play, SoundEvent sound, SoundSource source, int times) {
        ServerPlayer p = play.game.player();
        for (int i = 0; i < times; i++) {
            play.game.server().m_129783_().m_6263_(null, p.m_20185_() + 3, p.m_20186_(), p.m_20189_(), sound, source, 1.0F, 1.0F);
        }
        play.ticks(1);
    }

    @Test
    @Order(1)
    void eachEffectPacketChangesWhatTheClientDoes(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            Minecraft client = play.game.client();
            ServerPlayer p = play.game.player();

            DexterNetwork.fx(p, FxPacket.Type.SOUND_VACUUM, 400, 1.0F);
            play.ticks(40); // past the 30-tick ramp-in
            sound(play, SoundEvents.f_12341_, SoundSource.AMBIENT, 10);
            assertTrue(play.saw("[sound]", SHEEP + " dropped by the client"), "the vacuum dropped no ambient sound");
            sound(play, SoundEvents.f_11830_, SoundSource.NEUTRAL, 1);
            assertTrue(play.saw("[sound]", COW + " dropped by the client"), "a neutral sound at full vacuum always drops");
            sound(play, DexterSounds.BREATH.get(), SoundSource.NEUTRAL, 1);
            assertTrue(play.saw("[sound]", "dexter:breath at"), "the mod's own sounds always play");

            DexterNetwork.fx(p, FxPacket.Type.FOG, 400, 1.0F);
            play.ticks(40);
            assertTrue(play.saw("[client]", "fog reaches"));
            assertTrue(client.lastFog()[1] < 60.0F, "far plane " + client.lastFog()[1]);

            DexterNetwork.fx(p, FxPacket.Type.ANALOG, 60, 0.7F);
            play.ticks(2);
            assertEquals(0.7F, ClientFx.analogLevel(), 1e-4F);
            assertTrue(play.saw("[client]", "overlay drawn"));

            int toasts = client.m_91300_().shown().size();
            DexterNetwork.fx(p, FxPacket.Type.TOAST, 2, 0.0F);
            play.ticks(1);
            assertEquals(toasts + 1, client.m_91300_().shown().size());
            assertTrue(play.saw("[toast]", "Not Alone"));

            DexterNetwork.fx(p, FxPacket.Type.CLEAR, 0, 0.0F);
            play.ticks(1);
            assertEquals(0.0F, ClientFx.analogLevel());
            assertEquals(192.0F, client.lastFog()[1], "fog after clear");
            assertTrue(play.saw("[client]", "fog reaches 192 blocks"));
            assertTrue(play.saw("[client]", "overlay clear"));
            sound(play, SoundEvents.f_11830_, SoundSource.NEUTRAL, 1);
            assertTrue(play.saw("[sound]", COW + " at"), "the neutral sound after clear");
        }
    }

    /** The "done when": an event typed at the start's console shows the client's reaction. */
    @Test
    @Order(2)
    void anEventAtTheConsolePrintsTheClientsReaction(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            play.lines("/time set 14000", "/dexter event fog_watcher").ticks(60);
            assertTrue(play.saw("[chat]", "Event 'fog_watcher' started"));
            assertTrue(play.saw("[packet]", "dexter:main"));
            assertTrue(play.saw("[client]", "fog reaches"));
        }
    }
}
