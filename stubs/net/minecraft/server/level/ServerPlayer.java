// Stand-in for Minecraft 1.20.1's ServerPlayer (the real game can't be had here): only what the mod calls,
// plus the connection (what is sent to the player goes to its client), game mode, op level and respawn point.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A connected player on the server. */
public class ServerPlayer extends Player {
    /** The game modes a player can be in. */
    public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }

    /** connection: what is sent here goes to the player's client. */
    public final ServerGamePacketListenerImpl f_8906_;
    /** server */
    public final MinecraftServer f_8924_;

    private GameMode gameMode = GameMode.SURVIVAL;
    private int permissionLevel;
    private String language = "en_us";
    @Nullable private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.spawnPos(), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    // ------------------------------------------------------------------ mode and permissions

    /** Sets the game mode; creative players build instantly and take no ordinary damage. */
    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
        m_150110_().f_35937_ = mode == GameMode.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameMode.SPECTATOR;
    }

    /** The op level (0 none, 4 full). */
    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** createCommandSourceStack: commands run as this player, at its position and op level. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this::m_213846_, m_20182_(), m_284548_(), permissionLevel,
                m_36316_().getName(), f_8924_, this);
    }

    /** Forge's getLanguage: the client's language code. */
    public String getLanguage() {
        return language;
    }

    /** teleportTo(level, x, y, z, yaw, pitch): moves the player there (into that level if it is another). */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        if (level != m_9236_()) {
            m_284548_().removePlayer(this);
            setLevel(level);
            level.addPlayer(this);
        }
        m_7678_(x, y, z, yaw, pitch);
        m_5616_(yaw);
        m_20256_(Vec3.f_82478_);
    }

    // ------------------------------------------------------------------ respawn point

    /** getRespawnPosition: the bed last slept in, or null for the world spawn. */
    @Nullable
    public BlockPos m_8961_() {
        return respawnPosition;
    }

    /** getRespawnDimension */
    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    /** Sleeping in a bed makes it the respawn point. */
    @Override
    public void m_5802_(BlockPos bed) {
        super.m_5802_(bed);
        respawnPosition = bed;
        respawnDimension = m_9236_().m_46472_();
    }

    /** die: when the player does die (no listener cancelled it), every player is told how in chat. */
    @Override
    public void m_6667_(DamageSource source) {
        boolean was = dead;
        super.m_6667_(source);
        if (!was && dead) {
            Component message = source.deathMessage(this);
            f_8924_.m_6846_().m_11314_().forEach(p -> p.m_213846_(message));
        }
    }

    // ------------------------------------------------------------------ what the client is sent

    @Override
    public void m_213846_(Component message) {
        f_8906_.m_9829_(new ClientboundSystemChatPacket(message, false));
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        f_8906_.m_9829_(new ClientboundSystemChatPacket(message, actionBar));
    }

    @Override
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        f_8906_.m_9829_(new ClientboundSoundPacket(BuiltInRegistries.f_256894_.m_263177_(sound), source,
                m_20185_(), m_20186_(), m_20189_(), volume, pitch, f_19796_.m_188505_()));
    }

    // ------------------------------------------------------------------ looking

    /**
     * pick(distance, partialTick, fluids): the block the player looks at within the distance (by the
     * blocks' outline shapes), or a miss at the end of the ray.
     */
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 from = m_146892_();
        Vec3 dir = m_20252_(partialTick);
        Vec3 prev = from;
        int steps = (int) Math.ceil(distance / 0.05);
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.m_82549_(dir.m_82490_(i * 0.05));
            BlockPos pos = BlockPos.m_274446_(p);
            var state = m_9236_().m_8055_(pos);
            boolean hit = fluids && !state.m_60819_().m_76178_();
            for (AABB b : state.m_60808_(m_9236_(), pos).boxesAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())) {
                if (!hit && p.f_82479_ >= b.minX && p.f_82479_ <= b.maxX && p.f_82480_ >= b.minY
                        && p.f_82480_ <= b.maxY && p.f_82481_ >= b.minZ && p.f_82481_ <= b.maxZ) {
                    hit = true;
                }
            }
            if (hit) {
                return new BlockHitResult(p, entryFace(prev, pos), pos, false);
            }
            prev = p;
        }
        Vec3 end = from.m_82549_(dir.m_82490_(distance));
        return BlockHitResult.m_82426_(end, Direction.UP, BlockPos.m_274446_(end));
    }

    /**
     * The entity the player aims at within the reach: the nearest whose box, grown by its pick
     * radius, the view ray passes through before any block stops the ray.
     */
    @Nullable
    public Entity pickEntity(double reach) {
        Vec3 from = m_146892_();
        Vec3 dir = m_20252_(1.0F);
        HitResult block = m_19907_(reach, 1.0F, false);
        double limit = block.m_6662_() == HitResult.Type.MISS ? reach : Math.sqrt(block.m_82450_().m_82557_(from));
        Entity best = null;
        double bestDist = limit;
        AABB area = m_20191_().m_82400_(reach + 2.0);
        for (Entity e : m_9236_().m_6443_(Entity.class, area, e -> e != this && e.m_6084_() && !e.m_5833_())) {
            AABB box = e.m_20191_().m_82400_(e.m_6143_());
            for (double t = 0; t <= bestDist; t += 0.05) {
                Vec3 p = from.m_82549_(dir.m_82490_(t));
                if (p.f_82479_ >= box.minX && p.f_82479_ <= box.maxX && p.f_82480_ >= box.minY
                        && p.f_82480_ <= box.maxY && p.f_82481_ >= box.minZ && p.f_82481_ <= box.maxZ) {
                    best = e;
                    bestDist = t;
                    break;
                }
            }
        }
        return best;
    }

    /** The face of the block the ray came in through: the side the last point outside it was on. */
    private static Direction entryFace(Vec3 outside, BlockPos pos) {
        if (outside.f_82480_ < pos.m_123342_()) {
            return Direction.DOWN;
        }
        if (outside.f_82480_ > pos.m_123342_() + 1) {
            return Direction.UP;
        }
        if (outside.f_82479_ < pos.m_123341_()) {
            return Direction.WEST;
        }
        if (outside.f_82479_ > pos.m_123341_() + 1) {
            return Direction.EAST;
        }
        return outside.f_82481_ < pos.m_123343_() ? Direction.NORTH : Direction.SOUTH;
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + m_36316_().getName() + "]";
    }
}
