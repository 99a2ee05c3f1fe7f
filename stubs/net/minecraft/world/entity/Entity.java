// Stand-in for Minecraft 1.20.1's Entity (the real game can't be had here): only what the mod calls,
// plus the movement, collision and bookkeeping every entity needs to run in the stand-in's level.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Anything in the level that moves: position, rotation, motion, size, synced data, tags and
 * removal. {@link #m_8119_()} (tick) is what the level calls once per game tick.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    /** The damage sources every entity deals and takes (the stand-in has one set of damage types). */
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    private static double viewScale = 1.0;

    /** How an entity left the level. */
    public enum RemovalReason {
        /** it died */
        KILLED,
        /** taken out without dying */
        DISCARDED
    }

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();

    /** entityData */
    protected final SynchedEntityData f_19804_;
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** tickCount: game ticks this entity has lived. */
    public int f_19797_;
    /** yRotO: the yaw at the start of the tick. */
    public float f_19859_;

    private double x;
    private double y;
    private double z;
    private double xo;
    private double yo;
    private double zo;
    private float yRot;
    private float xRot;
    private float xRotO;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private EntityDimensions dimensions;
    private AABB bb;
    private Pose pose = Pose.STANDING;
    private float maxUpStep = 0.6F;

    private boolean onGround;
    private boolean inWater;
    private float fallDistance;
    private float walkDist;
    private float nextStep = 1.0F;

    @Nullable private RemovalReason removalReason;
    private final Set<String> tags = new LinkedHashSet<>();
    @Nullable private CompoundTag persistentData;
    @Nullable private Component customName;
    private boolean customNameVisible;
    private boolean silent;
    private boolean invisible;
    private boolean sprinting;
    private boolean shiftKeyDown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    // ------------------------------------------------------------------ identity

    public EntityType<?> m_6095_() {
        return type;
    }

    /** getId: the level-wide number of this entity. */
    public int m_19879_() {
        return id;
    }

    /** Gives a client's copy of an entity the number the server's entity has. */
    public void setId(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID (used when loading a saved entity). */
    public void m_20084_(UUID id) {
        this.uuid = id;
    }

    /** level() */
    public Level m_9236_() {
        return level;
    }

    /** Moves the entity into another level (a player changing dimension or respawning). */
    public void setLevel(Level level) {
        this.level = level;
    }

    /** damageSources() */
    public DamageSources m_269291_() {
        return DAMAGE_SOURCES;
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return f_19796_;
    }

    /** getTags: the command tags (as /tag adds them); saved with the entity. */
    public Set<String> m_19880_() {
        return tags;
    }

    /** addTag: false when already there (or 1024 tags are reached). */
    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    /** removeTag */
    public boolean m_20137_(String tag) {
        return tags.remove(tag);
    }

    /** Forge's getPersistentData: a tag kept with the entity and saved with it. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** defineSynchedData: each class defines its synced entries here (called from the constructor). */
    protected abstract void m_8097_();

    /** The synced values (what the client's copy of the entity takes from the server's). */
    public SynchedEntityData entityData() {
        return f_19804_;
    }

    /** onSyncedDataUpdated: a synced entry changed. */
    public void m_7350_(EntityDataAccessor<?> accessor) {
    }

    // ------------------------------------------------------------------ names

    /** setCustomName */
    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    /** getCustomName */
    @Nullable
    public Component m_7770_() {
        return customName;
    }

    /** hasCustomName */
    public boolean m_8077_() {
        return customName != null;
    }

    /** setCustomNameVisible */
    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    /** isCustomNameVisible */
    public boolean m_20151_() {
        return customNameVisible;
    }

    /** getName: the custom name, else the type's name. */
    public Component m_7755_() {
        return customName != null ? customName : type.m_20676_();
    }

    /** getDisplayName */
    public Component m_5446_() {
        return m_7755_();
    }

    // ------------------------------------------------------------------ position and size

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** blockPosition: the block the feet are in. */
    public BlockPos m_20183_() {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** getBlockX */
    public int m_146903_() {
        return Mth.m_14107_(x);
    }

    /** getBlockZ */
    public int m_146907_() {
        return Mth.m_14107_(z);
    }

    /** getEyeY */
    public double m_20188_() {
        return y + m_20192_();
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    /** getEyeHeight: how high above the feet the eyes are (most of the way up the box). */
    public float m_20192_() {
        return dimensions.f_20378_ * 0.85F;
    }

    /** The position at the start of the tick (for interpolation and walked distance). */
    public Vec3 oldPosition() {
        return new Vec3(xo, yo, zo);
    }

    /** getBbWidth */
    public float m_20205_() {
        return dimensions.f_20377_;
    }

    /** getBbHeight */
    public float m_20206_() {
        return dimensions.f_20378_;
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        return bb;
    }

    /** getBoundingBoxForCulling: the box the renderer tests against the view. */
    public AABB m_6921_() {
        return m_20191_();
    }

    /** getPickRadius: how much bigger than its box the entity is when aimed at. */
    public float m_6143_() {
        return 0.0F;
    }

    /** getDimensions(pose) */
    public EntityDimensions m_6972_(Pose pose) {
        return type.m_20680_();
    }

    /** setPose */
    public void m_20124_(Pose pose) {
        this.pose = pose;
        m_6210_();
    }

    /** refreshDimensions: asks getDimensions again and rebuilds the box around the feet. */
    public void m_6210_() {
        EntityDimensions now = m_6972_(pose);
        this.dimensions = now;
        this.bb = now.makeBoundingBox(x, y, z);
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    /** moveTo(x, y, z, yaw, pitch): places the entity, with no interpolation from where it was. */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        m_146922_(yaw);
        m_146926_(pitch);
        this.f_19859_ = yRot;
        this.xRotO = xRot;
    }

    /** teleportTo: moves at once, keeping the rotation. */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
        this.fallDistance = 0;
    }

    /** getViewScale: the client's entity distance setting. */
    public static double m_20150_() {
        return viewScale;
    }

    /** shouldRender(camX, camY, camZ): what the renderer asks before drawing the entity. */
    public boolean m_6000_(double camX, double camY, double camZ) {
        double dx = x - camX;
        double dy = y - camY;
        double dz = z - camZ;
        return m_6783_(dx * dx + dy * dy + dz * dz);
    }

    /** shouldRenderAtSqrDistance: near enough to draw, by the box size and the view scale. */
    public boolean m_6783_(double distSq) {
        AABB b = m_6921_();
        double size = ((b.maxX - b.minX) + (b.maxY - b.minY) + (b.maxZ - b.minZ)) / 3.0;
        double reach = Math.max(size, 1.0) * 64.0 * viewScale;
        return distSq < reach * reach;
    }

    // ------------------------------------------------------------------ rotation

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot */
    public void m_146922_(float yaw) {
        if (Float.isFinite(yaw)) {
            this.yRot = yaw % 360.0F;
        }
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot: the pitch, -90 (up) to 90 (down). */
    public void m_146926_(float pitch) {
        if (Float.isFinite(pitch)) {
            this.xRot = Math.max(-90.0F, Math.min(90.0F, pitch % 360.0F));
        }
    }

    /** getYHeadRot: an entity without a head looks where it faces. */
    public float m_6080_() {
        return yRot;
    }

    /** setYHeadRot */
    public void m_5616_(float yaw) {
    }

    /** setYBodyRot */
    public void m_5618_(float yaw) {
    }

    /** getLookAngle */
    public Vec3 m_20154_() {
        return Vec3.m_82498_(xRot, yRot);
    }

    /** getViewVector(partialTick): the look direction between last tick's and this tick's rotation. */
    public Vec3 m_20252_(float partialTick) {
        float pitch = partialTick == 1.0F ? xRot : Mth.m_14179_(partialTick, xRotO, xRot);
        float yaw = partialTick == 1.0F ? yRot : Mth.m_14179_(partialTick, f_19859_, yRot);
        return Vec3.m_82498_(pitch, yaw);
    }

    // ------------------------------------------------------------------ motion

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    /** setDeltaMovement(x, y, z) */
    public void m_20334_(double dx, double dy, double dz) {
        this.deltaMovement = new Vec3(dx, dy, dz);
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** isInWater */
    public boolean m_20069_() {
        return inWater;
    }

    /** setMaxUpStep: how high a block the entity walks up without jumping. */
    public void m_274367_(float height) {
        this.maxUpStep = height;
    }

    /** maxUpStep */
    public float m_274421_() {
        return maxUpStep;
    }

    /** isSprinting */
    public boolean m_20142_() {
        return sprinting;
    }

    /** isShiftKeyDown: sneaking. */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    /** isPassenger: nothing rides anything in the stand-in. */
    public boolean m_20159_() {
        return false;
    }

    /** isVehicle: nothing rides anything in the stand-in. */
    public boolean m_20160_() {
        return false;
    }

    /** stopRiding: nothing to get off in the stand-in. */
    public void m_8127_() {
    }

    /** isPushable: other entities shove this one out of their way. */
    public boolean m_6094_() {
        return false;
    }

    /** push(other): this entity and the other move apart a little when they overlap. */
    public void push(Entity other) {
        double dx = other.x - x;
        double dz = other.z - z;
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.01) {
            return;
        }
        double f = 0.05 / dist;
        dx *= f;
        dz *= f;
        if (m_6094_()) {
            m_20256_(deltaMovement.m_82520_(-dx, 0, -dz));
        }
        if (other.m_6094_()) {
            other.m_20256_(other.deltaMovement.m_82520_(dx, 0, dz));
        }
    }

    /**
     * Moves by the given amount, stopped by the blocks' collision boxes, stepping up to maxUpStep
     * when blocked sideways on the ground. Updates onGround, the fall distance (landing calls
     * causeFallDamage) and plays step sounds.
     */
    protected void move(Vec3 wanted) {
        double wx = wanted.f_82479_;
        double wy = wanted.f_82480_;
        double wz = wanted.f_82481_;
        AABB start = bb;
        List<AABB> walls = collisionBoxes(start, wx, wy, wz, maxUpStep);

        double[] box = toArray(start);
        double my = clip(1, box, wy, walls);
        offset(box, 0, my, 0);
        double mx = clip(0, box, wx, walls);
        offset(box, mx, 0, 0);
        double mz = clip(2, box, wz, walls);
        offset(box, 0, 0, mz);

        boolean blockedSideways = mx != wx || mz != wz;
        boolean landing = onGround || wy < 0 && my != wy;
        if (blockedSideways && landing && maxUpStep > 0) {
            double[] step = toArray(start);
            double up = clip(1, step, maxUpStep, walls);
            offset(step, 0, up, 0);
            double sx = clip(0, step, wx, walls);
            offset(step, sx, 0, 0);
            double sz = clip(2, step, wz, walls);
            offset(step, 0, 0, sz);
            double down = clip(1, step, -up + Math.min(wy, 0), walls);
            offset(step, 0, down, 0);
            if (sx * sx + sz * sz > mx * mx + mz * mz + 1.0E-7) {
                box = step;
                mx = sx;
                my = up + down;
                mz = sz;
                wy = my;
            }
        }

        double oldX = x;
        double oldZ = z;
        x = (box[0] + box[3]) / 2.0;
        y = box[1];
        z = (box[2] + box[5]) / 2.0;
        bb = new AABB(box[0], box[1], box[2], box[3], box[4], box[5]);

        boolean verticalCollision = my != wy;
        onGround = verticalCollision && wy < 0;
        deltaMovement = new Vec3(mx != wanted.f_82479_ ? 0 : deltaMovement.f_82479_,
                verticalCollision ? 0 : deltaMovement.f_82480_,
                mz != wanted.f_82481_ ? 0 : deltaMovement.f_82481_);

        if (onGround) {
            if (fallDistance > 0) {
                m_142535_(fallDistance, 1.0F, m_269291_().fall());
            }
            fallDistance = 0;
        } else if (my < 0) {
            fallDistance -= (float) my;
        }

        double walked = Math.sqrt((x - oldX) * (x - oldX) + (z - oldZ) * (z - oldZ));
        walkDist += (float) walked * 0.6F;
        if (onGround && walkDist > nextStep) {
            nextStep = walkDist + 1.0F;
            BlockPos below = new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y - 0.2), Mth.m_14107_(z));
            BlockState state = level.m_8055_(below);
            if (!state.m_60795_() && !silent) {
                m_7355_(below, state);
            }
        }
    }

    /** The collision boxes of the blocks around the box and the way it wants to go. */
    private List<AABB> collisionBoxes(AABB box, double dx, double dy, double dz, double step) {
        int x0 = Mth.m_14107_(Math.min(box.minX, box.minX + dx) - 1);
        int x1 = Mth.m_14107_(Math.max(box.maxX, box.maxX + dx) + 1);
        int y0 = Mth.m_14107_(Math.min(box.minY, box.minY + dy) - 1);
        int y1 = Mth.m_14107_(Math.max(box.maxY, box.maxY + dy) + step + 1);
        int z0 = Mth.m_14107_(Math.min(box.minZ, box.minZ + dz) - 1);
        int z1 = Mth.m_14107_(Math.max(box.maxZ, box.maxZ + dz) + 1);
        List<AABB> out = new ArrayList<>();
        for (int bx = x0; bx <= x1; bx++) {
            for (int by = y0; by <= y1; by++) {
                for (int bz = z0; bz <= z1; bz++) {
                    BlockPos p = new BlockPos(bx, by, bz);
                    BlockState s = level.m_8055_(p);
                    if (!s.m_60795_()) {
                        out.addAll(s.m_60812_(level, p).boxesAt(bx, by, bz));
                    }
                }
            }
        }
        return out;
    }

    /** Whether any block's collision box overlaps the given box. */
    protected boolean collidesWithBlocks(AABB box) {
        for (AABB w : collisionBoxes(box, 0, 0, 0, 0)) {
            if (w.intersects(box)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the entity could stand at the point: its box clear of the blocks, with ground just below. */
    public boolean fitsAt(double px, double py, double pz) {
        AABB box = dimensions.makeBoundingBox(px, py, pz);
        AABB inside = new AABB(box.minX + 1.0E-3, box.minY + 1.0E-3, box.minZ + 1.0E-3,
                box.maxX - 1.0E-3, box.maxY - 1.0E-3, box.maxZ - 1.0E-3);
        AABB below = new AABB(box.minX, py - 0.1, box.minZ, box.maxX, py - 1.0E-3, box.maxZ);
        return !collidesWithBlocks(inside) && collidesWithBlocks(below);
    }

    private static double[] toArray(AABB b) {
        return new double[] {b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ};
    }

    private static void offset(double[] b, double dx, double dy, double dz) {
        b[0] += dx;
        b[3] += dx;
        b[1] += dy;
        b[4] += dy;
        b[2] += dz;
        b[5] += dz;
    }

    /** How far the box can go along the axis (0 x, 1 y, 2 z) before it touches one of the walls. */
    private static double clip(int axis, double[] box, double d, List<AABB> walls) {
        if (d == 0) {
            return 0;
        }
        final double eps = 1.0E-7;
        int a1 = (axis + 1) % 3;
        int a2 = (axis + 2) % 3;
        for (AABB w : walls) {
            double[] wb = toArray(w);
            if (wb[a1 + 3] - eps <= box[a1] || wb[a1] + eps >= box[a1 + 3]
                    || wb[a2 + 3] - eps <= box[a2] || wb[a2] + eps >= box[a2 + 3]) {
                continue;
            }
            if (d > 0 && wb[axis] >= box[axis + 3] - eps) {
                d = Math.min(d, wb[axis] - box[axis + 3]);
            } else if (d < 0 && wb[axis + 3] <= box[axis] + eps) {
                d = Math.max(d, wb[axis + 3] - box[axis]);
            }
        }
        return Math.abs(d) < eps ? 0 : d;
    }

    /** causeFallDamage(distance, multiplier, source): landing after a fall; true when it hurt. */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /** playStepSound: the sound of a step on the block. */
    protected void m_7355_(BlockPos pos, BlockState state) {
        SoundType sound = state.m_60827_();
        m_5496_(sound.m_56776_(), sound.m_56773_() * 0.15F, sound.m_56774_());
    }

    // ------------------------------------------------------------------ distance

    /** distanceTo */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr(entity) */
    public double m_20280_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceToSqr(point) */
    public double m_20238_(Vec3 p) {
        double dx = x - p.f_82479_;
        double dy = y - p.f_82480_;
        double dz = z - p.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    // ------------------------------------------------------------------ life

    /** isAlive */
    public boolean m_6084_() {
        return !m_213877_();
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removalReason != null;
    }

    /** remove(reason): leaves the level; the level drops it at the end of its tick. */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    /** discard: removed without dying. */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** isInvisible */
    public boolean m_20145_() {
        return invisible;
    }

    /** setInvisible */
    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    /** setSilent */
    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    /** getSoundSource: the volume category of the entity's sounds. */
    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    /** playSound: heard by the players near the entity, unless it is silent. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent) {
            level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
        }
    }

    /** hurt: an entity that is not alive takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** isInvulnerableTo: removed entities are, and nothing else by default. */
    public boolean m_6673_(DamageSource source) {
        return m_213877_() && !source.bypassesInvulnerability();
    }

    /** interact: a player right-clicks the entity with the item in that hand. */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** hasPermissions(level): whether the entity may run commands of that op level. */
    public boolean m_20310_(int level) {
        return false;
    }

    /** sendSystemMessage: a message for this entity (only players read them). */
    public void m_213846_(Component message) {
    }

    /** doEnchantDamageEffects(attacker, target): enchantments are not part of the stand-in. */
    public void m_19970_(LivingEntity attacker, Entity target) {
    }

    // ------------------------------------------------------------------ tick

    /** tick: once per game tick, from the level. */
    public void m_8119_() {
        baseTick();
    }

    /** The bookkeeping of every tick: old position, age, water, the void below the world. */
    protected void baseTick() {
        xo = x;
        yo = y;
        zo = z;
        f_19859_ = yRot;
        xRotO = xRot;
        f_19797_++;
        inWater = touchesWater();
        if (y < level.m_141937_() - 64) {
            onBelowWorld();
        }
    }

    /** Below the bottom of the world: gone. */
    protected void onBelowWorld() {
        m_146870_();
    }

    private boolean touchesWater() {
        AABB b = bb;
        for (int bx = Mth.m_14107_(b.minX + 0.001); bx <= Mth.m_14107_(b.maxX - 0.001); bx++) {
            for (int by = Mth.m_14107_(b.minY + 0.001); by <= Mth.m_14107_(b.maxY - 0.001); by++) {
                for (int bz = Mth.m_14107_(b.minZ + 0.001); bz <= Mth.m_14107_(b.maxZ - 0.001); bz++) {
                    if (!level.m_8055_(new BlockPos(bx, by, bz)).m_60819_().m_76178_()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ saving

    /**
     * Writes the entity into the tag (type id, position, motion, rotation, UUID, tags, name,
     * persistent data, then addAdditionalSaveData).
     */
    public CompoundTag save(CompoundTag tag) {
        tag.m_128359_("id", String.valueOf(type.key()));
        tag.m_128359_("Pos", x + "," + y + "," + z);
        tag.m_128359_("Motion", deltaMovement.f_82479_ + "," + deltaMovement.f_82480_ + "," + deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", fallDistance);
        tag.m_128379_("OnGround", onGround);
        tag.m_128362_("UUID", uuid);
        tag.m_128359_("Tags", String.join("\n", tags));
        if (customName != null) {
            tag.m_128359_("CustomName", customName.toString());
        }
        tag.m_128379_("CustomNameVisible", customNameVisible);
        tag.m_128379_("Silent", silent);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData);
        }
        m_7380_(tag);
        return tag;
    }

    /** Reads what save wrote. */
    public void load(CompoundTag tag) {
        double[] pos = doubles(tag.m_128461_("Pos"));
        double[] motion = doubles(tag.m_128461_("Motion"));
        m_7678_(pos[0], pos[1], pos[2], tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        deltaMovement = new Vec3(motion[0], motion[1], motion[2]);
        fallDistance = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        tags.clear();
        for (String t : tag.m_128461_("Tags").split("\n")) {
            if (!t.isEmpty()) {
                tags.add(t);
            }
        }
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        silent = tag.m_128471_("Silent");
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData");
        }
        m_7378_(tag);
    }

    private static double[] doubles(String csv) {
        double[] out = new double[3];
        String[] parts = csv.split(",");
        for (int i = 0; i < 3 && i < parts.length; i++) {
            try {
                out[i] = Double.parseDouble(parts[i]);
            } catch (NumberFormatException e) {
                out[i] = 0;
            }
        }
        return out;
    }

    /** addAdditionalSaveData: each class adds its own fields. */
    protected void m_7380_(CompoundTag tag) {
    }

    /** readAdditionalSaveData: each class reads back its own fields. */
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    public String toString() {
        return String.format("%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(),
                m_7755_(), id, level == null ? "~NULL~" : level.m_46472_().m_135782_(), x, y, z);
    }
}
