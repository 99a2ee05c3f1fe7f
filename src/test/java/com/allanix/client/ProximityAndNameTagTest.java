/*
 * Checks two client-side reactions to Dexter in single-player. The first test puts a plain Dexter
 * eight blocks in front of the player and expects the analog level to rise. It then expects the
 * level to fall when a stone wall cuts the view, and to stay low once Dexter is disguised even
 * though he is still in the world. The second test draws entities through the client's dispatcher
 * and counts only their name-tag vertices: a named plain Dexter has them and a doppelganger
 * wearing the player has none. It posts Forge's RenderNameTagEvent directly to compare a sheep
 * laid as a corpse with a live sheep that has the same name.
 */
package com.allanix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.entity.DexterEntity;
import com.allanix.pet.DogMemes;
import com.mojang.blaze3d.vertex.PoseStack;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J41: a Dexter in plain view near the player raises the analog level; fakes and corpses show no name tag. */
class ProximityAndNameTagTest {
    /**
     * The box spans 80 by 80 blocks around the origin, from y -64 up to 0, which covers every
     * summon in these tests.
     */
    private static final AABB AROUND = new AABB(-40, -64, -40, 40, 0, 40);

    private static <T extends Entity> List<T> all(Play play, Class<T> type) {
        // The search runs on the server's overworld; onClient then finds the client's copy by
        // entity number.
        return play.game.server().m_129783_().m_6443_(type, AROUND, e -> true);
    }

    @Test
    void anUnhiddenDexterInViewRaisesTheAnalogLevel(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            // Eight blocks in front of Dev (at 0.5, -60, 0.5); the director adopts and keeps him.
            play.lines("/summon dexter:dexter 0.5 -60 8.5").ticks(30);
            DexterEntity dexter = all(play, DexterEntity.class).get(0);
            float level = ClientFx.analogLevel();
            // 1 - 8/14 eased in for 30 ticks, times 0.45.
            assertTrue(level > 0.15F && level < 0.2F, "in view at 8 blocks: " + level);
            assertTrue(play.saw("[client]", "overlay drawn"));

            // The wall is 7 blocks wide (x -3..3) and 4 high (y -60..-57) at z 4, between the
            // player at z 0.5 and Dexter at z 8.5. The 40 ticks let the level fade below 0.02.
            play.lines("/fill -3 -60 4 3 -57 4 minecraft:stone").ticks(40);
            assertTrue(ClientFx.analogLevel() < 0.02F, "behind a wall: " + ClientFx.analogLevel());
            assertTrue(play.saw("[client]", "overlay clear"));

            play.lines("/fill -3 -60 4 3 -57 4 minecraft:air");
            // Removing the wall first restores the line of sight, so only the disguise can keep
            // the level low.
            dexter.setDisguised(true);
            play.ticks(40);
            assertTrue(ClientFx.analogLevel() < 0.02F, "disguised: " + ClientFx.analogLevel());
            // Dexter must still be in the world, so the low level comes from the disguise and not
            // from his absence.
            assertFalse(dexter.m_213877_(), "he left");
        }
    }

    /** Name-tag vertices the client writes drawing this entity. */
    private static int nameTag(Minecraft client, Entity e) {
        MultiBufferSource.Counter frame = new MultiBufferSource.Counter();
        client.entityRenderDispatcher().render(e, client.camera().m_90583_(), 0.0F, new PoseStack(), frame, 0xF000F0);
        // Only vertices written under EntityRenderer.NAME_TAG are counted, so the body's own
        // vertices don't affect the result.
        return frame.vertices(EntityRenderer.NAME_TAG);
    }

    private static Event.Result nameTagResult(Entity e) {
        RenderNameTagEvent event = new RenderNameTagEvent(e, e.m_5446_());
        MinecraftForge.EVENT_BUS.post(event);
        // The result is whatever the listeners set on the event; DEFAULT means none of them
        // changed it.
        return event.getResult();
    }

    /** The client's own copy of a server entity (same entity number), as the client draws it. */
    private static Entity onClient(Minecraft client, Entity e) {
        // The tick run before each call gives the client time to receive the entity and any
        // changes made to it on the server.
        return client.f_91073_.m_6815_(e.m_19879_());
    }

    @Test
    void theDoppelgangerAndTheCorpseHideTheirNameTags(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            Minecraft client = play.game.client();
            play.lines("/summon dexter:dexter 2.5 -60 6.5");
            DexterEntity plain = all(play, DexterEntity.class).get(0);
            // The plain Dexter is named "Dev", like the player, so the fake checked later differs
            // from him only in what it wears.
            plain.m_6593_(Component.m_237113_("Dev"));
            play.ticks(1);
            assertTrue(nameTag(client, onClient(client, plain)) > 0, "a named Dexter shows his tag");
            // He comes back wearing Dev (and named like him): no tag.
            play.lines("/dexter event doppelganger").ticks(1);
            // Filtering on wearing() picks the same bodies that DoppelgangerRenderer.isFake marks
            // as copies.
            DexterEntity fake = all(play, DexterEntity.class).stream().filter(d -> d.wearing().isPresent()).findFirst().orElseThrow();
            // The fake is named too, so the missing tag cannot come from a missing name.
            fake.m_6593_(Component.m_237113_("Dev"));
            play.ticks(1);
            assertEquals(0, nameTag(client, onClient(client, fake)), "the doppelganger's tag");

            ServerLevel level = play.game.server().m_129783_();
            play.lines("/summon minecraft:sheep 3.5 -60 3.5", "/summon minecraft:sheep -3.5 -60 3.5");
            // The code takes the first sheep found as the corpse and the second as the live one.
            Sheep corpse = all(play, Sheep.class).get(0), alive = all(play, Sheep.class).get(1);
            DogMemes.lay(level, corpse, corpse.m_20182_(), level.f_46441_);
            // The live sheep gets the corpse's name, so DENY has to come from the corpse laid by
            // DogMemes.lay and not from the name.
            alive.m_6593_(Component.m_237113_(DogMemes.CORPSE_NAME));
            play.ticks(1);
            assertEquals(Event.Result.DENY, nameTagResult(onClient(client, corpse)), "the corpse Grumm");
            assertEquals(Event.Result.DEFAULT, nameTagResult(onClient(client, alive)), "a live sheep named Grumm");
        }
    }
}
