// Stand-in for Minecraft 1.20.1's ClientLevel (the real game can't be had here): the client's copy of
// the world, a Level whose side is the client.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

/** A client-side level: its players and entities, ticked by the client. */
public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new CopyOnWriteArrayList<>();
    /** The integrated server's level, whose blocks and entities this client sees directly (no network copy). */
    @javax.annotation.Nullable
    private Level view;

    public ClientLevel(ResourceKey<Level> dimension, List<BlockState> ground, int minY, int height, int seaLevel,
            GameRules rules) {
        super(dimension, true, minY, height, ground, seaLevel, Biome.PLAINS.holder(), rules, RandomSource.m_216327_());
    }

    /** The client's view of the flat overworld the stand-in server makes. */
    public static ClientLevel flat() {
        return new ClientLevel(Level.f_46428_, ServerLevel.flatGround(), ServerLevel.FLAT_MIN_Y,
                ServerLevel.FLAT_HEIGHT, ServerLevel.FLAT_SEA_LEVEL, new GameRules());
    }

    /** Shows the given (server) level's blocks and entities through this client level. */
    public void viewOf(Level level) {
        view = level;
    }

    @Override
    public BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        return view != null ? view.m_8055_(pos) : super.m_8055_(pos);
    }

    /** The viewed level's entities, then this level's own (the client's players). */
    @Override
    public List<Entity> entityList() {
        if (view == null) return super.entityList();
        List<Entity> all = new ArrayList<>(view.entityList());
        all.addAll(super.entityList());
        return all;
    }

    /** players */
    @Override
    public List<AbstractClientPlayer> m_6907_() {
        return List.copyOf(players);
    }

    /** A player appears in the level (and among its entities). */
    public void addPlayer(AbstractClientPlayer player) {
        if (!players.contains(player)) players.add(player);
        m_7967_(player);
    }

    /** A player leaves the level. */
    public void removePlayer(AbstractClientPlayer player) {
        players.remove(player);
        forget(player);
    }

    /** One client tick: game time moves on and every entity ticks; removed ones are dropped. */
    public void tick() {
        gameTime++;
        if (gameRules.getBoolean("doDaylightCycle")) dayTime++;
        for (Entity e : new ArrayList<>(super.entityList())) {
            if (!e.m_213877_()) e.m_8119_();
        }
        sweepRemoved();
    }
}
