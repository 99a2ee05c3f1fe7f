package com.allanix;

import com.allanix.entity.DexterEntity;
import com.allanix.registry.ModEntities;
import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.ModLoader;

/** Shared setup: the mod loaded (once per JVM), a flat server world, a joined player, a Dexter. */
public final class TestWorld {
    /** Feet height on the flat world's grass (top grass block at y = -61). */
    public static final double GROUND = -60;

    private TestWorld() {}

    /** The overworld of a fresh server in runDir. */
    public static ServerLevel level(Path runDir) {
        ModLoader.load(Dist.DEDICATED_SERVER, runDir, List.of());
        return new MinecraftServer(runDir.toFile()).m_129783_();
    }

    /** A player who joined and stands on the ground at (x, z), looking along yaw (0 = +z, 180 = -z). */
    public static ServerPlayer player(ServerLevel level, double x, double z, float yaw) {
        ServerPlayer p = new ServerPlayer(level.m_7654_(), level, new GameProfile(UUID.randomUUID(), "Dev"));
        p.m_7678_(x, GROUND, z, yaw, 0);
        p.m_5616_(yaw);
        level.m_7654_().m_6846_().add(p);
        level.addPlayer(p);
        return p;
    }

    /** A Dexter added to the level at (x, y, z). */
    public static DexterEntity dexter(ServerLevel level, double x, double y, double z) {
        DexterEntity d = ModEntities.DEXTER.get().m_20615_(level);
        d.m_7678_(x, y, z, 0, 0);
        level.m_7967_(d);
        return d;
    }

    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.m_7654_().tick();
        }
    }
}
