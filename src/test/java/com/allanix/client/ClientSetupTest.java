package com.allanix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.ai.behavior.WatchBehavior;
import com.allanix.client.model.DexterSkeleton;
import com.allanix.client.particle.BreathParticle;
import com.allanix.client.render.DexterRenderer;
import com.allanix.entity.DexterEntity;
import com.allanix.entity.DexterPose;
import com.allanix.entity.MimicDog;
import com.allanix.registry.ModEntities;
import com.allanix.registry.ModParticles;
import com.mojang.blaze3d.vertex.PoseStack;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J42: the client setup's registrations work in the client, and the client's Dexter takes the pose the server sets. */
class ClientSetupTest {
    /** Vertices the client writes drawing this entity; -1 when its type has no renderer. */
    private static int draw(Minecraft client, Entity e) {
        MultiBufferSource.Counter frame = new MultiBufferSource.Counter();
        boolean drawn = client.entityRenderDispatcher().render(e, client.camera().m_90583_(), 0.0F, new PoseStack(), frame, 0xF000F0);
        return drawn ? frame.vertices() : -1;
    }

    /** The client's own copy of a server entity (same entity number). */
    @SuppressWarnings("unchecked")
    private static <T extends Entity> T onClient(Minecraft client, T e) {
        Entity copy = client.f_91073_.m_6815_(e.m_19879_());
        assertNotSame(e, copy, "the client draws its own copy");
        return (T) copy;
    }

    @Test
    void setupRegisteredRenderersLayersParticleAndOverlay(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            Minecraft client = play.game.client();
            play.lines("/summon dexter:mimic_dog 3.5 -60 5.5", "/summon dexter:dexter -2.5 -60 6.5").ticks(1);
            ServerLevel level = play.game.server().m_129783_();
            AABB around = new AABB(-20, -64, -20, 20, 0, 20);
            MimicDog dog = level.m_6443_(MimicDog.class, around, e -> true).get(0);
            DexterEntity dexter = level.m_6443_(DexterEntity.class, around, e -> true).get(0);
            // The mimic dog's renderer bakes its layer into a model with boxes.
            assertTrue(draw(client, onClient(client, dog)) > 0, "mimic dog");
            // Dexter's renderer baked his skeleton layer (the mesh is a blank placeholder: nothing drawn)...
            assertEquals(0, draw(client, onClient(client, dexter)), "Dexter");
            // ... and the mimic dog's layer for his disguise (set on the server, synced), which draws.
            dexter.setDisguised(true);
            play.ticks(1);
            assertTrue(draw(client, onClient(client, dexter)) > 0, "disguised Dexter");

            // The server sends a breath (as WindowStareBehavior does): the client makes and draws it.
            level.m_8767_(ModParticles.BREATH.get(), 1.5, -59, 3.5, 1, 0, 0, 0, 0);
            play.ticks(1);
            assertTrue(client.particleEngine().particles().stream().anyMatch(p -> p instanceof BreathParticle), "breath");
            MultiBufferSource.Counter frame = new MultiBufferSource.Counter();
            client.particleEngine().render(frame, client.camera(), 0.0F);
            assertTrue(frame.vertices() > 0, "breath drawn");

            // The analog overlay is drawn above every other one ("[client] overlay drawn": ClientFxTest).
            List<ForgeGui.NamedOverlay> overlays = client.gui().overlays();
            assertEquals("analog_interference", overlays.get(overlays.size() - 1).id());
        }
    }

    @Test
    void dexterSkeletonTakesThePoseTheServerSets(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            Minecraft client = play.game.client();
            play.lines("/summon dexter:dexter 0.5 -60 8.5").ticks(1); // in front of Dev, outside any event
            DexterEntity dexter = play.game.server().m_129783_()
                    .m_6443_(DexterEntity.class, new AABB(-20, -64, -20, 20, 0, 20), e -> true).get(0);
            // Told to sit, as a spoken "sit" makes him (VoiceHandler), watching Dev.
            dexter.setFocus(play.game.player());
            dexter.setBehavior(new WatchBehavior(dexter).poses(DexterPose.SIT, DexterPose.SIT)
                    .lifetime(200).seenBudget(200).vanishOnLookAway(false).tooClose(3));
            play.ticks(20); // SIT blends in over 10 ticks, its clip settles at 12

            DexterEntity sitting = onClient(client, dexter);
            DexterEntity idle = new DexterEntity(ModEntities.DEXTER.get(), client.f_91073_); // never posed
            DexterSkeleton skeleton = ((DexterRenderer) client.entityRenderDispatcher().getRenderer(idle)).m_7200_().skeleton();
            draw(client, idle);
            float[] rest = pose(skeleton.bone("rear_left_upper"), skeleton.bone("body"));
            draw(client, sitting);
            float[] sit = pose(skeleton.bone("rear_left_upper"), skeleton.bone("body"));
            // The clip: hind thigh swung 50 degrees, body lowered 6 pixels (y points down in the model).
            assertEquals(-50.0F, (float) Math.toDegrees(sit[0] - rest[0]), 1.0F, "hind thigh");
            assertEquals(6.0F, sit[1] - rest[1], 0.1F, "body");
            // The animation runs on the client side only.
            assertEquals(0.0F, dexter.animator.weight(DexterPose.SIT, 1.0F), "server-side weight");
        }
    }

    private static float[] pose(ModelPart thigh, ModelPart body) {
        return new float[]{thigh.f_104203_, body.f_104201_};
    }
}
