// Stand-in for Minecraft 1.20.1's Level (the real game can't be had here): one dimension's blocks,
// block entities, light, time, weather and entities, kept in plain maps over a flat ground.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    /** OVERWORLD: the key of the overworld dimension. */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(
            ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("overworld"));

    /** setBlock flag: tell neighbouring blocks (redstone-style updates). */
    public static final int UPDATE_NEIGHBORS = 1;
    /** setBlock flag: send the change to clients. */
    public static final int UPDATE_CLIENTS = 2;
    /** setBlock flag: neighbours do not react to the new shape (no updateShape calls). */
    public static final int UPDATE_KNOWN_SHAPE = 16;
    private static final int MAX_UPDATE_DEPTH = 512;

    /** isClientSide */
    public final boolean f_46443_;
    /** random: the level's own random source. */
    public final RandomSource f_46441_;

    /**
     * What the level tells whoever watches it (the event bus, the console, the client). Every
     * method has a no-op default.
     */
    public interface Listener {
        /** An entity is about to join; false keeps it out (EntityJoinLevelEvent cancelled). */
        default boolean entityJoining(Entity entity, Level level) {
            return true;
        }

        default void entityAdded(Entity entity, Level level) {
        }

        default void entityRemoved(Entity entity, Level level) {
        }

        /** A block changed (set, removed, or re-sent with sendBlockUpdated). */
        default void blockChanged(Level level, BlockPos pos, BlockState old, BlockState now) {
        }

        default void sound(Level level, @Nullable Player except, double x, double y, double z,
                           SoundEvent sound, SoundSource source, float volume, float pitch) {
        }

        default void particles(Level level, ParticleOptions particle, double x, double y, double z, int count,
                               double dx, double dy, double dz, double speed) {
        }

        default void entityEvent(Level level, Entity entity, byte event) {
        }
    }

    private final ResourceKey<Level> dimension;
    private final int minY;
    private final int height;
    private final int seaLevel;
    /** The flat ground, one state per y from minY up; air above it. */
    private final BlockState[] ground;
    private final Holder<Biome> biome;

    /** Blocks set by the game over the ground: column (x, z) -> y -> state. */
    private final Map<Long, TreeMap<Integer, BlockState>> columns = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    /** Set blocks that give off light: position -> level. */
    private final Map<Long, Integer> lightSources = new HashMap<>();
    private Map<Long, Integer> blockLight = new HashMap<>();
    private boolean blockLightDirty = true;

    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();

    /** Set blocks whose state takes random ticks. */
    private final java.util.Set<Long> randomTickers = new java.util.LinkedHashSet<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private long tickOrder;

    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;
    protected Difficulty difficulty = Difficulty.NORMAL;
    protected final GameRules gameRules;
    protected final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** A tick scheduled for a block at a position. */
    protected record ScheduledTick(BlockPos pos, Block block, long dueTime, long order) {
    }

    /**
     * @param ground   the flat ground, bottom-up from minY (empty for a void world)
     * @param seaLevel the sea level the level reports
     */
    protected Level(ResourceKey<Level> dimension, boolean clientSide, int minY, int height, List<BlockState> ground,
                    int seaLevel, Holder<Biome> biome, GameRules rules, RandomSource random) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.minY = minY;
        this.height = height;
        this.ground = ground.toArray(new BlockState[0]);
        this.seaLevel = seaLevel;
        this.biome = biome;
        this.gameRules = rules;
        this.f_46441_ = random;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    // ------------------------------------------------------------------ dimension, height

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** isClientSide */
    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public int m_141937_() {
        return minY;
    }

    /** getMaxBuildHeight: one above the highest y that can hold a block. */
    public int m_151558_() {
        return minY + height;
    }

    @Override
    public int m_5736_() {
        return seaLevel;
    }

    /** The y just above the flat ground (where a player stands on it). */
    public int groundTop() {
        return minY + ground.length;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < minY || y >= minY + height;
    }

    /** isLoaded: the position is inside the build height (the flat world is loaded everywhere). */
    public boolean m_46749_(BlockPos pos) {
        return !isOutsideBuildHeight(pos.m_123342_());
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return biome;
    }

    // ------------------------------------------------------------------ blocks

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    private BlockState groundAt(int y) {
        int i = y - minY;
        return i >= 0 && i < ground.length ? ground[i] : Blocks.f_50016_.m_49966_();
    }

    public BlockState getBlockState(int x, int y, int z) {
        if (isOutsideBuildHeight(y)) {
            return Blocks.f_50016_.m_49966_();
        }
        TreeMap<Integer, BlockState> col = columns.get(column(x, z));
        if (col != null) {
            BlockState s = col.get(y);
            if (s != null) {
                return s;
            }
        }
        return groundAt(y);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return getBlockState(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos.m_121878_());
    }

    public void removeBlockEntityAt(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.m_121878_());
        if (be != null) {
            be.setLevel(null);
        }
    }

    /** setBlockAndUpdate: setBlock with flags 3 (neighbours and clients). */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, UPDATE_NEIGHBORS | UPDATE_CLIENTS);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    /**
     * Sets the state. The old state's onRemove and the new state's onPlace run; the neighbours'
     * updateShape runs unless UPDATE_KNOWN_SHAPE is set (so a door half or a print whose support
     * went away removes itself).
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int depth) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        if (isOutsideBuildHeight(y)) {
            return false;
        }
        BlockState old = getBlockState(x, y, z);
        if (old == state) {
            return false;
        }
        BlockPos at = pos.m_7949_();
        long key = at.m_121878_();
        TreeMap<Integer, BlockState> col = columns.computeIfAbsent(column(x, z), k -> new TreeMap<>());
        if (state == groundAt(y)) {
            col.remove(y);
        } else {
            col.put(y, state);
        }
        if (state.lightEmission() > 0) {
            lightSources.put(key, state.lightEmission());
        } else {
            lightSources.remove(key);
        }
        if (state.m_60734_().m_6724_(state)) {
            randomTickers.add(key);
        } else {
            randomTickers.remove(key);
        }
        if (old.lightEmission() != state.lightEmission() || old.lightBlock(this, at) != state.lightBlock(this, at)) {
            blockLightDirty = true;
        }

        old.m_60734_().onRemove(old, this, at, state);
        if (!state.m_60713_(old.m_60734_()) || m_7702_(at) == null) {
            BlockEntity be = state.m_60734_().newBlockEntity(at, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(key, be);
            }
        } else {
            BlockEntity be = m_7702_(at);
            if (be != null) {
                be.setBlockState(state);
            }
        }
        if (!f_46443_) {
            state.m_60734_().m_6807_(state, this, at, old, false);
        }
        for (Listener l : listeners) {
            l.blockChanged(this, at, old, state);
        }
        if ((flags & UPDATE_KNOWN_SHAPE) == 0 && depth > 0) {
            for (Direction d : Direction.values()) {
                BlockPos npos = at.m_121945_(d);
                BlockState neighbour = m_8055_(npos);
                BlockState updated = neighbour.m_60728_(d.m_122424_(), state, this, npos, at);
                if (updated != neighbour) {
                    setBlock(npos, updated, flags & ~UPDATE_NEIGHBORS, depth - 1);
                }
            }
        }
        return true;
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean moving) {
        BlockState at = m_8055_(pos);
        BlockState replacement = at.m_60819_().m_76178_() ? Blocks.f_50016_.m_49966_() : Blocks.f_49990_.m_49966_();
        return m_7731_(pos, replacement, UPDATE_NEIGHBORS | UPDATE_CLIENTS);
    }

    /** sendBlockUpdated: the block at the position is sent again to clients (e.g. new sign text). */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {
        for (Listener l : listeners) {
            l.blockChanged(this, pos.m_7949_(), old, now);
        }
    }

    /** The set blocks of a column, top-down merged with the ground, for heightmaps and sky. */
    private NavigableMap<Integer, BlockState> columnAbove(int x, int z) {
        TreeMap<Integer, BlockState> col = columns.get(column(x, z));
        return col == null ? new TreeMap<>() : col;
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        TreeSet<Integer> ys = new TreeSet<>(columnAbove(x, z).keySet());
        for (int i = 0; i < ground.length; i++) {
            ys.add(minY + i);
        }
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int y : ys.descendingSet()) {
            m.m_122178_(x, y, z);
            if (type.counts(this, m, getBlockState(x, y, z))) {
                return y + 1;
            }
        }
        return minY;
    }

    // ------------------------------------------------------------------ light

    /** Whether a state at the position takes away light coming from above. */
    private boolean blocksSky(BlockState s, BlockPos pos) {
        return s.lightBlock(this, pos) > 0;
    }

    @Override
    public boolean m_45527_(BlockPos pos) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        if (y >= m_151558_()) {
            return true;
        }
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (Map.Entry<Integer, BlockState> e : columnAbove(x, z).tailMap(y, false).entrySet()) {
            if (blocksSky(e.getValue(), m.m_122178_(x, e.getKey(), z))) {
                return false;
            }
        }
        for (int gy = Math.max(y + 1, minY); gy < minY + ground.length; gy++) {
            if (!columnAbove(x, z).containsKey(gy) && blocksSky(ground[gy - minY], m.m_122178_(x, gy, z))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int m_45517_(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? skyLight(pos) : blockLight(pos);
    }

    /**
     * Sky light: 15 where the sky is open above, else 15 less the steps (through blocks that let
     * light pass) to the nearest cell open to the sky; 0 in a closed room.
     */
    private int skyLight(BlockPos pos) {
        if (m_8055_(pos).lightBlock(this, pos) >= 15) {
            return 0;
        }
        if (m_45527_(pos)) {
            return 15;
        }
        return 15 - nearest(pos, 14, this::m_45527_);
    }

    /** Steps (1..limit) from start to the nearest cell passing the test, or 15 when none. */
    private int nearest(BlockPos start, int limit, Predicate<BlockPos> test) {
        Map<Long, Integer> cost = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        cost.put(start.m_121878_(), 0);
        queue.add(start.m_7949_());
        int best = 15;
        while (!queue.isEmpty()) {
            BlockPos cur = queue.poll();
            int c = cost.get(cur.m_121878_());
            if (c >= Math.min(limit, best - 1)) {
                continue;
            }
            for (Direction d : Direction.values()) {
                BlockPos n = cur.m_121945_(d);
                if (isOutsideBuildHeight(n.m_123342_())) {
                    continue;
                }
                BlockState s = m_8055_(n);
                int block = s.lightBlock(this, n);
                if (block >= 15) {
                    continue;
                }
                int nc = c + 1 + block;
                Integer seen = cost.get(n.m_121878_());
                if (seen != null && seen <= nc) {
                    continue;
                }
                cost.put(n.m_121878_(), nc);
                if (test.test(n)) {
                    best = Math.min(best, nc);
                } else {
                    queue.add(n);
                }
            }
        }
        return best;
    }

    /** Block light: from each light-giving block, one less per step through blocks that let light pass. */
    private int blockLight(BlockPos pos) {
        if (blockLightDirty) {
            blockLight = computeBlockLight();
            blockLightDirty = false;
        }
        return blockLight.getOrDefault(pos.m_121878_(), 0);
    }

    private Map<Long, Integer> computeBlockLight() {
        Map<Long, Integer> light = new HashMap<>();
        for (Map.Entry<Long, Integer> src : lightSources.entrySet()) {
            BlockPos origin = BlockPos.m_122022_(src.getKey());
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            Map<Long, Integer> here = new HashMap<>();
            here.put(src.getKey(), src.getValue());
            queue.add(origin);
            while (!queue.isEmpty()) {
                BlockPos cur = queue.poll();
                int v = here.get(cur.m_121878_());
                light.merge(cur.m_121878_(), v, Math::max);
                for (Direction d : Direction.values()) {
                    BlockPos n = cur.m_121945_(d);
                    int block = m_8055_(n).lightBlock(this, n);
                    int nv = v - 1 - block;
                    if (block >= 15 || nv <= 0 || here.getOrDefault(n.m_121878_(), 0) >= nv) {
                        continue;
                    }
                    here.put(n.m_121878_(), nv);
                    queue.add(n);
                }
            }
        }
        return light;
    }

    // ------------------------------------------------------------------ ticks

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        BlockPos at = pos.m_7949_();
        for (ScheduledTick t : scheduledTicks) {
            if (t.pos().equals(at) && t.block() == block) {
                return;
            }
        }
        scheduledTicks.add(new ScheduledTick(at, block, gameTime + Math.max(1, delay), tickOrder++));
    }

    /** Takes out the ticks that are due now, earliest first. */
    protected List<ScheduledTick> takeDueTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(t -> {
            if (t.dueTime() <= gameTime) {
                due.add(t);
                return true;
            }
            return false;
        });
        due.sort((a, b) -> a.dueTime() != b.dueTime() ? Long.compare(a.dueTime(), b.dueTime())
                : Long.compare(a.order(), b.order()));
        return due;
    }

    /** The positions holding a state that takes random ticks. */
    protected List<BlockPos> randomTickers() {
        List<BlockPos> out = new ArrayList<>();
        for (long k : randomTickers) {
            out.add(BlockPos.m_122022_(k));
        }
        return out;
    }

    // ------------------------------------------------------------------ time, weather, rules

    /** getGameTime: ticks the level has run. */
    public long m_46467_() {
        return gameTime;
    }

    /** getDayTime: the time of day (0 sunrise, 6000 noon, 13000 dusk, 18000 midnight), counting on past 24000. */
    public long m_46468_() {
        return dayTime;
    }

    /** isNight: the sun is down (time of day 13000 to 23000). */
    public boolean m_46462_() {
        long t = Math.floorMod(dayTime, 24000L);
        return t >= 13000L && t < 23000L;
    }

    /** isRaining */
    public boolean m_46471_() {
        return raining;
    }

    /** isThundering */
    public boolean m_46470_() {
        return raining && thundering;
    }

    /** isRainingAt: rain falls on the position (it rains, and the sky above is open). */
    public boolean m_46758_(BlockPos pos) {
        if (!raining || !m_45527_(pos)) {
            return false;
        }
        if (m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) > pos.m_123342_()) {
            return false;
        }
        return biome.m_203334_().hasRain();
    }

    /** getDifficulty */
    public Difficulty m_46791_() {
        return difficulty;
    }

    /** getGameRules */
    public GameRules m_46469_() {
        return gameRules;
    }

    // ------------------------------------------------------------------ entities

    /** The level's entities (players included), without the removed ones. */
    public List<Entity> entityList() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (!e.m_213877_()) {
                out.add(e);
            }
        }
        return out;
    }

    /** addFreshEntity: adds the entity unless a listener keeps it out or its UUID is taken. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.containsKey(entity.m_20148_())) {
            return false;
        }
        for (Listener l : listeners) {
            if (!l.entityJoining(entity, this)) {
                return false;
            }
        }
        entities.put(entity.m_20148_(), entity);
        entitiesById.put(entity.m_19879_(), entity);
        for (Listener l : listeners) {
            l.entityAdded(entity, this);
        }
        return true;
    }

    /** Drops entities that were removed, telling the listeners. */
    protected void sweepRemoved() {
        List<Entity> gone = new ArrayList<>();
        entities.values().removeIf(e -> {
            if (e.m_213877_()) {
                gone.add(e);
                return true;
            }
            return false;
        });
        for (Entity e : gone) {
            entitiesById.remove(e.m_19879_());
            for (Listener l : listeners) {
                l.entityRemoved(e, this);
            }
        }
    }

    /** Takes the entity out of the level at once (a player logging out). */
    protected void forget(Entity entity) {
        if (entities.remove(entity.m_20148_()) != null) {
            entitiesById.remove(entity.m_19879_());
            for (Listener l : listeners) {
                l.entityRemoved(entity, this);
            }
        }
    }

    /** getEntity(id) */
    @Nullable
    public Entity m_6815_(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    /** The entity with the UUID, or null. */
    @Nullable
    protected Entity byUuid(UUID id) {
        Entity e = entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    /** getEntitiesOfClass: entities of the class whose box touches the area and that pass the test. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (type.isInstance(e) && e.m_20191_().intersects(area)) {
                T t = type.cast(e);
                if (test.test(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /** getEntitiesOfClass without a test: every one but spectators. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, e -> !e.m_5833_());
    }

    /** players */
    public abstract List<? extends Player> m_6907_();

    /** getPlayerByUUID */
    @Nullable
    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) {
            if (p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** getNearestPlayer(entity, maxDist): the nearest player that is not a spectator; maxDist < 0 means any distance. */
    @Nullable
    public Player m_45930_(Entity entity, double maxDist) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || !p.m_6084_()) {
                continue;
            }
            double sq = p.m_20280_(entity);
            if ((maxDist < 0 || sq < maxDist * maxDist) && sq < bestSq) {
                best = p;
                bestSq = sq;
            }
        }
        return best;
    }

    /** noCollision(entity): no block the entity's box would bump into. */
    public boolean m_45786_(Entity entity) {
        AABB box = entity.m_20191_();
        int x0 = (int) Math.floor(box.minX), y0 = (int) Math.floor(box.minY), z0 = (int) Math.floor(box.minZ);
        int x1 = (int) Math.floor(box.maxX), y1 = (int) Math.floor(box.maxY), z1 = (int) Math.floor(box.maxZ);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    m.m_122178_(x, y, z);
                    for (AABB b : m_8055_(m).m_60812_(this, m).boxesAt(x, y, z)) {
                        if (b.intersects(box)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ sounds, particles, events

    /** playSound at a point, heard by every player but {@code except}. */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound,
                        SoundSource source, float volume, float pitch) {
        for (Listener l : listeners) {
            l.sound(this, except, x, y, z, sound, source, volume, pitch);
        }
    }

    /** broadcastEntityEvent: sends the entity's event (a byte id) to the players watching it. */
    public void m_7605_(Entity entity, byte event) {
        for (Listener l : listeners) {
            l.entityEvent(this, entity, event);
        }
    }

    /** Tells the listeners about particles (ServerLevel.sendParticles and the client's addParticle). */
    protected void particles(ParticleOptions particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        for (Listener l : listeners) {
            l.particles(this, particle, x, y, z, count, dx, dy, dz, speed);
        }
    }
}
