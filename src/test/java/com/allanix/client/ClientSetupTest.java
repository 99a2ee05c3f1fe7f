package com.allanix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.client.model.DexterSkeleton;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J42: the client setup's registrations work in the client, and Dexter's skeleton takes his pose. */
class ClientSetupTest {
    /** Vertices the client writes drawing this entity; -1 when its type has no renderer. */
    private static int draw(Minecraft client, Entity e) {
        MultiBufferSource.Counter frame = new MultiBufferSource.Counter();
        boolean drawn = client.entityRenderDispatcher().render(e, client.camera().m_90583_(), 0.0F, new PoseStack(), frame, 0xF000F0);
        return drawn ? frame.vertices() : -1;
    }

    @Test
    void setupRegisteredRenderersLayersParticleAndOverlay(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            Minecraft client = play.game.client();
            play.lines("/summon dexter:mimic_dog 3.5 -60 5.5", "/summon dexter:dexter -2.5 -60 6.5");
            AABB around = new AABB(-20, -64, -20, 20, 0, 20);
            MimicDog dog = play.game.server().m_129783_().m_6443_(MimicDog.class, around, e -> true).get(0);
            DexterEntity dexter = play.game.server().m_129783_().m_6443_(DexterEntity.class, around, e -> true).get(0);
            // The mimic dog's renderer bakes its layer into a model with boxes.
            assertTrue(draw(client, dog) > 0, "mimic dog");
            // Dexter's renderer baked his skeleton layer (the mesh is a blank placeholder: nothing drawn)...
            assertEquals(0, draw(client, dexter), "Dexter");
            // ... and the mimic dog's layer for his disguise, which draws.
            dexter.setDisguised(true);
            assertTrue(draw(client, dexter) > 0, "disguised Dexter");

            assertNotNull(client.particleEngine().createParticle(ModParticles.BREATH.get(), client.f_91073_, 1.5, -59, 3.5, 0, 0, 0), "breath");
            MultiBufferSource.Counter frame = new MultiBufferSource.Counter();
            client.particleEngine().render(frame, client.camera(), 0.0F);
            assertTrue(frame.vertices() > 0, "breath drawn");

            // The analog overlay is drawn above every other one ("[client] overlay drawn": ClientFxTest).
            List<ForgeGui.NamedOverlay> overlays = client.gui().overlays();
            assertEquals("analog_interference", overlays.get(overlays.size() - 1).id());
        }
    }

    @Test
    void dexterSkeletonTakesThePoseHeIsIn(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            Minecraft client = play.game.client();
            // The client's own copies of two Dexters (the animator runs on the client side only).
            DexterEntity idle = new DexterEntity(ModEntities.DEXTER.get(), client.f_91073_);
            DexterEntity sitting = new DexterEntity(ModEntities.DEXTER.get(), client.f_91073_);
            idle.m_7678_(-2.5, -60, 6.5, 0, 0);
            sitting.m_7678_(2.5, -60, 6.5, 0, 0);
            client.f_91073_.m_7967_(idle);
            client.f_91073_.m_7967_(sitting);
            sitting.setDexterPose(DexterPose.SIT);
            play.ticks(20); // SIT blends in over 10 ticks, its clip settles at 12

            DexterSkeleton skeleton = ((DexterRenderer) client.entityRenderDispatcher().getRenderer(idle)).m_7200_().skeleton();
            draw(client, idle);
            float[] rest = pose(skeleton.bone("rear_left_upper"), skeleton.bone("body"));
            draw(client, sitting);
            float[] sit = pose(skeleton.bone("rear_left_upper"), skeleton.bone("body"));
            // The clip: hind thigh swung 50 degrees, body lowered 6 pixels (y points down in the model).
            assertEquals(-50.0F, (float) Math.toDegrees(sit[0] - rest[0]), 1.0F, "hind thigh");
            assertEquals(6.0F, sit[1] - rest[1], 0.1F, "body");
        }
    }

    private static float[] pose(ModelPart thigh, ModelPart body) {
        return new float[]{thigh.f_104203_, body.f_104201_};
    }
}
