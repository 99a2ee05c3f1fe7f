// Stand-in for Minecraft 1.20.1's ClientLevel (the real game can't be had here): the client's copy of
// the world, a Level whose side is the client.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

/** A client-side level: its players and entities, ticked by the client. */
public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new CopyOnWriteArrayList<>();
    /** The integrated server's level: its blocks are seen directly, its entities through the copies below. */
    @javax.annotation.Nullable
    private Level view;
    /** The client's own copy of each entity of the server's level (players aside), by UUID. */
    private final Map<UUID, Entity> copies = new HashMap<>();

    public ClientLevel(ResourceKey<Level> dimension, List<BlockState> ground, int minY, int height, int seaLevel,
            GameRules rules) {
        super(dimension, true, minY, height, ground, seaLevel, Biome.PLAINS.holder(), rules, RandomSource.m_216327_());
    }

    /** The client's view of the flat overworld the stand-in server makes. */
    public static ClientLevel flat() {
        return new ClientLevel(Level.f_46428_, ServerLevel.flatGround(), ServerLevel.FLAT_MIN_Y,
                ServerLevel.FLAT_HEIGHT, ServerLevel.FLAT_SEA_LEVEL, new GameRules());
    }

    /** Shows the given (server) level's blocks through this client level, and copies of its entities in it. */
    public void viewOf(Level level) {
        view = level;
        follow();
    }

    @Override
    public BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        return view != null ? view.m_8055_(pos) : super.m_8055_(pos);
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

    /**
     * One client tick: game time moves on (the server's time and weather, when it views one) and every
     * entity ticks; then the copies take what their server entities are now. Removed ones are dropped.
     */
    public void tick() {
        if (view != null) {
            gameTime = view.m_46467_();
            dayTime = view.m_46468_();
            raining = view.m_46471_();
            thundering = view.m_46470_();
        } else {
            gameTime++;
            if (gameRules.getBoolean("doDaylightCycle")) dayTime++;
        }
        for (Entity e : new ArrayList<>(super.entityList())) {
            if (!e.m_213877_()) e.m_8119_();
        }
        follow();
        sweepRemoved();
    }

    /**
     * What the server tells its client about entities: a copy made (by the entity's type, with its UUID
     * and number) for each new entity, each copy brought up to its server entity, and removed when
     * that one is gone.
     */
    private void follow() {
        if (view == null) return;
        sweepRemoved(); // a copy its own tick took out makes way for a new one
        Map<UUID, Entity> live = new HashMap<>();
        for (Entity e : view.entityList()) {
            if (e instanceof Player) continue; // the client's own player is its LocalPlayer
            Entity copy = copies.get(e.m_20148_());
            if (copy == null || copy.m_213877_()) {
                copy = e.m_6095_().m_20615_(this);
                if (copy == null) continue;
                copy.m_20084_(e.m_20148_());
                copy.setId(e.m_19879_());
                copy.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
                take(copy, e);
                m_7967_(copy);
            } else {
                take(copy, e);
            }
            live.put(e.m_20148_(), copy);
        }
        for (Map.Entry<UUID, Entity> c : copies.entrySet()) {
            if (!live.containsKey(c.getKey())) c.getValue().m_146870_();
        }
        copies.clear();
        copies.putAll(live);
    }

    /** The copy takes the server entity's state that the client shows: place, turn, synced data, looks. */
    private static void take(Entity copy, Entity e) {
        copy.m_6034_(e.m_20185_(), e.m_20186_(), e.m_20189_());
        copy.m_146922_(e.m_146908_());
        copy.m_146926_(e.m_146909_());
        copy.m_5616_(e.m_6080_());
        copy.entityData().copyFrom(e.entityData());
        copy.m_6593_(e.m_7770_());
        copy.m_20340_(e.m_20151_());
        copy.m_6842_(e.m_20145_());
        if (!copy.m_19880_().equals(e.m_19880_())) {
            copy.m_19880_().clear();
            copy.m_19880_().addAll(e.m_19880_());
        }
        if (e instanceof Mob m && copy instanceof Mob c) {
            c.m_21557_(m.m_21525_());
            c.m_21561_(m.m_21660_());
        }
        if (e instanceof TamableAnimal t && copy instanceof TamableAnimal c) {
            if (c.m_21824_() != t.m_21824_()) c.m_7105_(t.m_21824_()); // a wolf's max health goes with it
            c.m_21816_(t.m_21805_());
            c.m_21837_(t.m_21825_());
        }
        if (e instanceof LivingEntity l && copy instanceof LivingEntity c) {
            c.m_5618_(l.f_20883_);
            c.f_267362_.copyFrom(l.f_267362_);
            c.m_21153_(l.m_21223_());
        }
        if (e instanceof Wolf w && copy instanceof Wolf c) {
            c.m_30444_(w.isInterested());
            c.m_30397_(w.m_30428_());
        }
        if (e instanceof ItemEntity i && copy instanceof ItemEntity c) {
            c.m_32045_(i.m_32055_());
        }
    }
}
