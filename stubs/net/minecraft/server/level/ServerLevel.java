// Stand-in for Minecraft 1.20.1's ServerLevel (the real game can't be had here): the server's level:
// its players, saved data, structures and weather, and the tick that runs time, block ticks and
// entities.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    /** The flat world's height range and sea level (as a vanilla superflat world). */
    public static final int FLAT_MIN_Y = -64;
    public static final int FLAT_HEIGHT = 384;
    public static final int FLAT_SEA_LEVEL = -63;

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();
    private final RegistryAccess registryAccess;
    private BlockPos spawnPos;
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;

    /**
     * A level of the server with the given flat ground (bottom-up from minY); its saved data lives
     * in dataFolder (world/data).
     */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, List<BlockState> ground, int minY,
                       int height, int seaLevel, File dataFolder, GameRules rules, RegistryAccess registryAccess) {
        super(dimension, false, minY, height, ground, seaLevel, Biome.PLAINS.holder(), rules, RandomSource.m_216327_());
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
        this.registryAccess = registryAccess;
        this.spawnPos = new BlockPos(0, groundTop(), 0);
        // A new world starts clear; the first rain and thunder come after a random while.
        this.rainTime = 12000 + f_46441_.m_188503_(168000);
        this.thunderTime = 12000 + f_46441_.m_188503_(168000);
    }

    /** The ground of a flat world: bedrock, two dirt and grass on top (standing height -60). */
    public static List<BlockState> flatGround() {
        return List.of(Blocks.BEDROCK.m_49966_(), Blocks.DIRT.m_49966_(), Blocks.DIRT.m_49966_(),
                Blocks.f_50440_.m_49966_());
    }

    /** The server's overworld as a flat world, its data in worldDir/data. */
    public static ServerLevel flat(MinecraftServer server, File worldDir, GameRules rules, RegistryAccess registries) {
        return new ServerLevel(server, Level.f_46428_, flatGround(), FLAT_MIN_Y, FLAT_HEIGHT, FLAT_SEA_LEVEL,
                new File(worldDir, "data"), rules, registries);
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDataStorage: the level's saved data by name. */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** structureManager: the structures placed in the level. */
    public StructureManager m_215010_() {
        return structureManager;
    }

    /** registryAccess: the world's data registries (structures). */
    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    /** Where players appear (on the ground at 0, 0 unless set). */
    public BlockPos spawnPos() {
        return spawnPos;
    }

    // ------------------------------------------------------------------ players and entities

    /** players */
    @Override
    public List<ServerPlayer> m_6907_() {
        return List.copyOf(players);
    }

    /** Adds a player who joined (or respawned into) the level. */
    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
        m_7967_(player);
    }

    /** Takes a player out of the level (logout). */
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        forget(player);
    }

    /** getEntity(uuid) */
    @Nullable
    public Entity m_8791_(UUID id) {
        return byUuid(id);
    }

    /** getAllEntities: every entity of the level, players included. */
    public Iterable<Entity> m_8583_() {
        return entityList();
    }

    // ------------------------------------------------------------------ time, weather, difficulty

    /** setDayTime */
    public void m_8615_(long time) {
        this.dayTime = time;
    }

    /**
     * setWeatherParameters: clear for clearTime ticks, or rain (thunder) for rainTime ticks; the
     * weather command's way to set the weather.
     */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.thunderTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    private void tickWeather() {
        if (!gameRules.getBoolean("doWeatherCycle")) {
            return;
        }
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = false;
            thundering = false;
            return;
        }
        if (--thunderTime <= 0) {
            thundering = !thundering;
            thunderTime = thundering ? 3600 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000);
        }
        if (--rainTime <= 0) {
            raining = !raining;
            rainTime = raining ? 12000 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000);
        }
    }

    // ------------------------------------------------------------------ sounds, particles

    /**
     * playSound: tells the listeners, and sends the sound to every player but {@code except} who is
     * within its range (16 blocks, more when louder than 1).
     */
    @Override
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound,
                        SoundSource source, float volume, float pitch) {
        super.m_6263_(except, x, y, z, sound, source, volume, pitch);
        float range = sound.range(volume);
        long seed = f_46441_.m_188505_();
        for (ServerPlayer p : players) {
            if (p == except) {
                continue;
            }
            double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z;
            if (dx * dx + dy * dy + dz * dz < range * range) {
                p.f_8906_.m_9829_(new ClientboundSoundPacket(BuiltInRegistries.f_256894_.m_263177_(sound), source,
                        x, y, z, volume, pitch, seed));
            }
        }
    }

    /**
     * sendParticles: particles for the players within 32 blocks; returns how many players they were
     * sent to.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        particles(particle, x, y, z, count, dx, dy, dz, speed);
        int sent = 0;
        for (ServerPlayer p : players) {
            double ox = p.m_20185_() - x, oy = p.m_20186_() - y, oz = p.m_20189_() - z;
            if (ox * ox + oy * oy + oz * oz < 32 * 32) {
                sent++;
            }
        }
        return sent;
    }

    // ------------------------------------------------------------------ the tick

    /**
     * One game tick: weather, time (when the rules let them run), the block ticks that are due, the
     * random block ticks, then every entity's tick (players included); removed entities are then
     * dropped.
     */
    public void tick() {
        List<ServerPlayer> sleepers = m_6907_();
        if (!sleepers.isEmpty() && sleepers.stream().allMatch(ServerPlayer::m_36317_)) {
            // Everyone has slept long enough: the night passes and they all wake in the morning.
            if (gameRules.getBoolean("doDaylightCycle")) {
                dayTime += 24000L - dayTime % 24000L;
            }
            for (ServerPlayer p : sleepers) {
                p.m_6145_(false, true);
            }
        }
        tickWeather();
        gameTime++;
        if (gameRules.getBoolean("doDaylightCycle")) {
            dayTime++;
        }
        for (ScheduledTick t : takeDueTicks()) {
            BlockState s = m_8055_(t.pos());
            if (s.m_60713_(t.block())) {
                t.block().m_213897_(s, this, t.pos(), f_46441_);
            }
        }
        int speed = gameRules.getInt("randomTickSpeed");
        if (speed > 0) {
            for (BlockPos p : randomTickers()) {
                for (int i = 0; i < speed; i++) {
                    if (f_46441_.m_188503_(4096) != 0) {
                        continue;
                    }
                    BlockState s = m_8055_(p);
                    if (s.m_60734_().m_6724_(s)) {
                        s.m_60734_().m_213898_(s, this, p, f_46441_);
                    }
                }
            }
        }
        for (Entity e : new ArrayList<>(entityList())) {
            if (!e.m_213877_()) {
                e.m_8119_();
            }
        }
        sweepRemoved();
    }

    /** Writes the level's dirty saved data to world/data, and its time and weather to world/level.dat. */
    public void save() {
        dataStorage.m_78151_();
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Time", gameTime);
        tag.m_128356_("DayTime", dayTime);
        tag.m_128379_("raining", raining);
        tag.m_128379_("thundering", thundering);
        tag.m_128405_("rainTime", rainTime);
        tag.m_128405_("thunderTime", thunderTime);
        tag.m_128405_("clearWeatherTime", clearWeatherTime);
        tag.m_128359_("Difficulty", difficulty.name());
        CompoundTag rules = new CompoundTag();
        gameRules.all().forEach(rules::m_128359_);
        tag.m_128365_("GameRules", rules);
        try {
            NbtIo.writeCompressed(tag, levelDat());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save " + levelDat(), e);
        }
    }

    /** Reads back what save wrote (time, weather, difficulty, game rules), if the world has been saved. */
    public void load() {
        File f = levelDat();
        if (!f.isFile()) {
            return;
        }
        try {
            CompoundTag tag = NbtIo.readCompressed(f);
            gameTime = tag.m_128454_("Time");
            dayTime = tag.m_128454_("DayTime");
            raining = tag.m_128471_("raining");
            thundering = tag.m_128471_("thundering");
            rainTime = tag.m_128451_("rainTime");
            thunderTime = tag.m_128451_("thunderTime");
            clearWeatherTime = tag.m_128451_("clearWeatherTime");
            difficulty = Difficulty.valueOf(tag.m_128461_("Difficulty"));
            CompoundTag rules = tag.m_128469_("GameRules");
            for (String rule : rules.m_128431_()) {
                gameRules.set(rule, rules.m_128461_(rule));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + f, e);
        }
    }

    private File levelDat() {
        return new File(dataStorage.dataFolder().getParentFile(), "level.dat");
    }

    @Override
    public String toString() {
        return "ServerLevel[" + m_46472_().m_135782_() + "]";
    }
}
