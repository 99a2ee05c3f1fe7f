/*
 * Stages timed pet-dog scenes on the server and advances them every tick. Each public entry point
 * (jerry, copies, kitten, stand, bedFace) first checks the owner's MimicDog, its distance,
 * PetBrain.busy and usually whether any player can see it, then sets up one scene. The longer
 * scenes keep a small state object in a static field or in COPIES, and tick steps each one until
 * its own tick returns false. onAttention and onTamedOther react to the player's dealings with
 * other animals, and onAttention may arm a delayed Victim scene. All of this state is static and
 * shared by every player, so reset must run to clear it, and that also discards spawned copies.
 */
package com.allanix.pet;

import com.allanix.entity.MimicDog;
import com.allanix.horror.HorrorDirector;
import com.allanix.persistence.PlayerMemory;
import com.allanix.registry.ModEntities;
import com.allanix.sound.DexterSounds;
import com.allanix.sound.SoundDirector;
import com.allanix.util.Visibility;
import com.allanix.world.SpotFinder;
import com.allanix.world.WorldEffects;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.CatVariant;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Pranks the pet dog plays on its owner: a corpse left near the player with the dog sitting
 * beside it, copies of the dog, a rival kitten it gets jealous of, animals the player pays
 * attention to, friends standing too close, standing up unseen, and the dog at the foot of
 * the bed.
 */
public final class DogMemes {
    /** Name given to every laid-out corpse. */
    public static final String CORPSE_NAME = "Grumm";
    /** Tag on the rival kitten. */
    public static final String RIVAL = "dexter_rival";

    /**
     * Static holder only; never instantiated.
     */
    private DogMemes() {}

    /**
     * Puts every scene slot, counter and cooldown back to its starting value. lastBedFace goes
     * back to -100000 so the 200-tick bed cooldown passes on the next call.
     */
    public static void reset() {
        jerry = null;
        lastBedFace = -100000L;
        jealous = null;
        victim = null;
        nextVictim = 0L;
        nextFriendJealous = 0L;
        friendClose = 0;
        // Each copy scene must discard its spawned dogs before the list is emptied, or they would
        // stay in the world with nothing tracking them.
        for (Copies scene : COPIES) scene.clear();
        COPIES.clear();
    }

    /**
     * A scene's tick returns false when it is over, and its slot is then nulled. kitten refuses to
     * start while jealous is set, onAttention only arms a victim while victim is null, and copies
     * only starts while COPIES is empty. jerry replaces any stored Jerry.
     */
    public static void tick(HorrorDirector director) {
        if (jerry != null && !jerry.tick(director)) jerry = null;
        if (jealous != null && !jealous.tick(director)) jealous = null;
        if (victim != null && !victim.tick(director)) victim = null;
        // Runs the friend check on ticks divisible by 20 (now 40 runs, 41 does not), so
        // friendClose counts five such checks in a row, about 100 ticks.
        if (director.now() % 20L == 0L) friends(director);
        COPIES.removeIf(scene -> !scene.tick(director));
    }

    /** The pet, if it is a mimic dog in the player's level. */
    @Nullable
    private static MimicDog dog(HorrorDirector director, ServerPlayer player) {
        // Resolves the pet from the player's memory and keeps it only if it is a MimicDog in the
        // same level as the player. Otherwise every caller treats the scene as unavailable.
        Wolf pet = PetStory.pet(director.level(), director.memory(player));
        if (!(pet instanceof MimicDog dog) || dog.m_9236_() != player.m_9236_()) return null;
        return dog;
    }

    /**
     * Visibility target is half a block above the dog's position, with a range of 64. Callers pass
     * floor values from 0.30 to 0.64.
     */
    private static boolean seen(ServerPlayer player, Wolf dog, double floor) {
        return Visibility.canSee(player, dog.m_20182_().m_82520_(0, 0.5, 0), floor, 64);
    }

    /**
     * Returns on the first player in the level who passes seen. Players for whom m_5833_ is true
     * are never counted.
     */
    private static boolean anyoneSees(ServerLevel world, Wolf dog, double floor) {
        for (ServerPlayer p : world.m_6907_()) {
            if (!p.m_5833_() && seen(p, dog, floor)) return true;
        }
        return false;
    }

    /**
     * Same check for any entity, but aimed at half its height. An entity 0.7 tall is tested 0.35
     * above its feet, while the Wolf overload always uses a fixed 0.5.
     */
    private static boolean anyoneSees(ServerLevel world, Entity entity, double floor) {
        for (ServerPlayer p : world.m_6907_()) {
            if (!p.m_5833_()
                && Visibility.canSee(p, entity.m_20182_().m_82520_(0, entity.m_20206_() * 0.5, 0), floor, 64)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The two calls before the teleport halt the dog's path and set its motion to the zero vector,
     * so it arrives standing still. All three rotations are then set to yaw so the body and head
     * agree.
     */
    private static void place(Wolf dog, Vec3 at, float yaw) {
        dog.m_21573_().m_26573_();
        dog.m_20256_(Vec3.f_82478_);
        dog.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
        dog.m_146922_(yaw);
        dog.m_5618_(yaw);
        dog.m_5616_(yaw);
    }

    // ---- THE GRAVE THIEF ----

    /**
     * Lays out a corpse near the player (a nearby farm animal, or a freshly spawned one) and
     * sits the bloody dog beside it with a bone in its mouth. Unless {@code last}, only while
     * nobody sees the dog.
     */
    public static boolean jerry(HorrorDirector director, ServerPlayer player, boolean last) {
        // The dog must be within 48 blocks of the player.
        MimicDog dog = dog(director, player);
        if (dog == null || dog.m_20270_(player) > 48) return false;
        if (PetBrain.busy(dog)) return false; // mid-prank.
        // The 0.64 sighting test is skipped when last is true, so a forced run happens even in
        // plain view.
        if (!last && anyoneSees(director.level(), dog, 0.64)) return false;

        ServerLevel world = director.level();
        RandomSource random = director.random();

        // First tries 5 to 9 blocks from the player under observer and 110/180 view limits. Only
        // when last is true does it retry at 4 to 9 blocks without those limits, so a normal run
        // can fail here.
        Vec3 at = SpotFinder.find(world, new SpotFinder.Query(player.m_20182_())
                .dist(5, 9).observer(player).view(110, 180)
                .attempts(40), random)
            .or(() -> last ? SpotFinder.find(world, new SpotFinder.Query(player.m_20182_())
                .dist(4, 9).attempts(40), random) : Optional.empty())
            .orElse(null);
        if (at == null) return false;

        // corpse may return null if no animal is nearby and spawning fails. Nothing has been
        // placed yet at that point, so returning false leaves the world unchanged.
        Animal victim = corpse(world, at, random);
        if (victim == null) return false;

        // prints scattered around the corpse.
        BlockPos ground = BlockPos.m_274446_(at);
        // Ten print attempts in a 5 by 5 square (offsets -2 to 2). Each one tries one block up,
        // level, then one down, and stops at the first placePrint that returns true. The same
        // square can be drawn twice. blood repeats this loop, but there the count comes from the
        // caller and the burst is 40 particles instead of 50.
        for (int i = 0; i < 10; i++) {
            BlockPos spot = ground.m_7918_(random.m_188503_(5) - 2, 0, random.m_188503_(5) - 2);
            for (int dy = 1; dy >= -1; dy--) {
                if (WorldEffects.placePrint(world, spot.m_6630_(dy), Direction.m_122407_(random.m_188503_(4)), true)) break;
            }
        }
        world.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50330_.m_49966_()),
            at.f_82479_, at.f_82480_ + 0.4, at.f_82481_, 50, 0.5, 0.2, 0.5, 0.1);

        // the dog sits beside it, facing you.
        Vec3 toYou = player.m_20182_().m_82546_(at).m_82542_(1, 0, 1);
        // If the player stands within 0.1 blocks horizontally of the corpse (squared length under
        // 0.01), normalising would be unstable, so +X is used instead.
        Vec3 dir = toYou.m_82556_() < 0.01 ? new Vec3(1, 0, 0) : toYou.m_82541_();
        // Rotates dir a quarter turn in the horizontal plane. For example, dir (1,0,0) gives side
        // (0,0,1).
        Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
        // The seat is 0.5 toward the player and 1.5 to one side, searched within 0.7. If that
        // fails it tries the mirrored side, and after that a spot 1.2 straight toward the player,
        // so a seat always exists.
        Vec3 seat = SpotFinder.find(world, new SpotFinder.Query(at.m_82549_(dir.m_82490_(0.5)).m_82549_(side.m_82490_(1.5)))
                .dist(0, 0.7).attempts(20), random)
            .or(() -> SpotFinder.find(world, new SpotFinder.Query(at.m_82549_(dir.m_82490_(0.5)).m_82546_(side.m_82490_(1.5)))
                .dist(0, 0.7).attempts(20), random))
            .orElseGet(() -> at.m_82549_(dir.m_82490_(1.2)));
        // The old action is cleared before the move so it cannot walk the dog away. The 700-tick
        // stare, the face and the Jerry deadline all share the same length.
        PetBrain.clear(dog);
        place(dog, seat, SpotFinder.yawTo(seat, player.m_20182_()));
        dog.setBloody(4800);
        dog.setCarried(new ItemStack(Items.f_42500_));
        dog.setFace(MimicDog.FACE_PUPPY, 700);
        PetBrain.act(dog, PetBrain.Kind.STARE, player, 700, null);

        // Sounds are staggered: the hurt cry now, bones at 7 ticks, chewing at 14 ticks and a dog
        // sound at 30 ticks. The last one plays only if the dog is still alive.
        SoundDirector.world(world, at, hurtSound(victim), 1.3F, 0.8F);
        director.schedule(7L, () -> SoundDirector.world(world, at, DexterSounds.BONES, 0.8F, 1.1F));
        director.schedule(30L, () -> {
            if (dog.m_6084_()) dog.m_5496_(SoundEvents.f_12625_, 0.7F, 1.25F);
        });
        // Jerry tracks the dog and player by UUID and carries the scene on after this call.
        jerry = new Jerry(dog.m_20148_(), player.m_20148_(), director.now() + 700L);
        // the chewing starts.
        director.schedule(14L, () -> SoundDirector.world(world, dog.m_20182_(), DexterSounds.CHEW, 0.8F, 1.0F));
        return true;
    }

    /** The nearest untouched adult farm animal, or a freshly spawned one, laid out as a corpse. */
    @Nullable
    private static Animal corpse(ServerLevel level, Vec3 at, RandomSource random) {
        // Searches a box inflated 32 around the spot. It takes only living animals of the four
        // farm kinds that pass every flag test, with the rival kitten excluded, and picks the
        // nearest by squared distance.
        Animal victim = level.m_6443_(Animal.class, new AABB(at, at).m_82400_(32),
            e -> e.m_6084_() && !e.m_6162_() && !e.m_21525_() && !e.m_20159_()
                && !e.m_21523_() && !e.m_8077_()
                && !e.m_19880_().contains(RIVAL) && !e.m_20160_()
                && (e instanceof Sheep || e instanceof Pig || e instanceof Chicken || e instanceof Cow))
            .stream().min(Comparator.comparingDouble(e -> e.m_20238_(at))).orElse(null);
        // With no candidate, one animal of a fixed type is spawned at the spot with a random yaw.
        // If creation returns null, jerry aborts.
        if (victim == null) {
            victim = EntityType.f_20520_.m_20615_(level);
            if (victim == null) return null;
            victim.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, random.m_188501_() * 360, 0);
            level.m_7967_(victim);
        }
        lay(level, victim, at, random);
        return victim;
    }

    /** Turns a live animal into a still, silent "corpse" named {@link #CORPSE_NAME}, with scraps around it. */
    public static void lay(ServerLevel level, Animal victim, Vec3 at, RandomSource random) {
        // Tamed victims get the same two calls that stand uses to make the dog stop sitting.
        if (victim instanceof TamableAnimal tame) {
            tame.m_21839_(false);
            tame.m_21837_(false);
        }
        victim.m_8127_();
        victim.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
        victim.m_146922_(random.m_188501_() * 360);
        victim.m_21557_(true);
        victim.m_20225_(true);
        victim.m_6593_(Component.m_237113_(CORPSE_NAME));
        victim.m_20340_(false);
        // Caps health at 2: an animal at 10 drops to 2, and one at 1.5 keeps 1.5.
        victim.m_21153_(Math.min(victim.m_21223_(), 2));
        victim.m_21530_();

        // Sheep yield two items, chickens three and every other animal one.
        List<ItemStack> drops = new ArrayList<>();
        if (victim instanceof Sheep sheep) {
            sheep.m_29878_(true);
            drops.add(new ItemStack(Items.f_41870_, 2));
        } else if (victim instanceof Chicken) {
            drops.add(new ItemStack(Items.f_42402_, 3));
        } else {
            drops.add(new ItemStack(Items.f_42454_));
        }
        for (ItemStack stack : drops) {
            // Each stack is split into single-item entities placed 0.3 up with a Gaussian offset
            // of scale 0.8, so the drops scatter instead of landing as one pile.
            for (int i = 0; i < stack.m_41613_(); i++) {
                ItemEntity item = new ItemEntity(level, at.f_82479_ + random.m_188583_() * 0.8, at.f_82480_ + 0.3,
                    at.f_82481_ + random.m_188583_() * 0.8, stack.m_255036_(1));
                item.m_149678_();
                level.m_7967_(item);
            }
        }
    }

    /**
     * Shared blood splash. Jealous.kill asks for 4 spots and Victim for 8.
     */
    private static void blood(ServerLevel level, Vec3 at, RandomSource random, int spots) {
        BlockPos ground = BlockPos.m_274446_(at);
        for (int i = 0; i < spots; i++) {
            BlockPos spot = ground.m_7918_(random.m_188503_(5) - 2, 0, random.m_188503_(5) - 2);
            for (int dy = 1; dy >= -1; dy--) {
                if (WorldEffects.placePrint(level, spot.m_6630_(dy), Direction.m_122407_(random.m_188503_(4)), true)) break;
            }
        }
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50330_.m_49966_()),
            at.f_82479_, at.f_82480_ + 0.4, at.f_82481_, 40, 0.5, 0.2, 0.5, 0.1);
    }

    /**
     * Chicken, pig and cow each have their own cry. Sheep and any other animal fall through to the
     * last sound.
     */
    private static SoundEvent hurtSound(Animal victim) {
        if (victim instanceof Chicken) return SoundEvents.f_11753_;
        if (victim instanceof Pig) return SoundEvents.f_12235_;
        if (victim instanceof Cow) return SoundEvents.f_11832_;
        return SoundEvents.f_12343_;
    }

    // ---- JERRY ----

    @Nullable
    private static Jerry jerry;

    /**
     * State of one grave-thief scene. It holds the dog and player by UUID, an absolute deadline,
     * whether the player has spotted the dog yet, and a tick counter used to time the chewing.
     */
    private static final class Jerry {
        final UUID dog;
        final UUID player;
        final long until;
        boolean seen;
        int age;

        Jerry(UUID dog, UUID player, long until) {
            this.dog = dog;
            this.player = player;
            this.until = until;
        }

        /**
         * Ends at once if the dog is gone or dead. The first time the player sees the dog it
         * stings once and schedules a sound 12 ticks later. Until then it chews every 16 ticks.
         * The scene finishes early when the dog, still holding the bone, gets within 3.2 blocks of
         * the player.
         */
        boolean tick(HorrorDirector director) {
            if (!(director.level().m_8791_(dog) instanceof MimicDog dog) || !dog.m_6084_()) return false;
            if (director.now() > until || !(director.level().m_46003_(this.player) instanceof ServerPlayer player)) {
                // A scene that ends before the bone is brought takes it back, or he would carry it for good.
                dog.setCarried(ItemStack.f_41583_);
                return false;
            }
            age++;
            if (!seen && seen(player, dog, 0.64)) {
                seen = true;
                MimicDog.sting(player, 0.6F);
                director.schedule(12L, () -> dog.m_5496_(SoundEvents.f_12625_, 0.8F, 1.3F));
            } else if (!seen && age % 16 == 0) {
                SoundDirector.world(director.level(), dog.m_20182_(), DexterSounds.CHEW, 0.7F,
                    0.95F + director.random().m_188501_() * 0.1F);
            }
            // "he brought it to me"
            if (!dog.carried().m_41619_() && dog.m_20270_(player) < 3.2) {
                ItemStack bone = dog.carried();
                dog.setCarried(ItemStack.f_41583_);
                // Drops the bone midway between the dog and the player, 0.3 up. A dog at x 0 and a
                // player at x 3 put it at x 1.5.
                Vec3 at = dog.m_20182_().m_82549_(player.m_20182_()).m_82490_(0.5).m_82520_(0, .3, 0);
                ItemEntity drop = new ItemEntity(director.level(), at.f_82479_, at.f_82480_, at.f_82481_, bone);
                drop.m_32060_();
                director.level().m_7967_(drop);
                director.level().m_8767_(ParticleTypes.f_123750_, dog.m_20185_(), dog.m_20186_() + 0.9, dog.m_20189_(), 1, 0.2, 0.1, 0.2, 0);
                dog.m_5496_(SoundEvents.f_12622_, 1, 1.2F);
                dog.setFace(MimicDog.FACE_PUPPY, 120);
                // Delivering the bone ends the scene, since the dog no longer holds it.
                return false;
            }
            return true;
        }
    }

    // ---- THE COPIES ----

    public static boolean copies(HorrorDirector director, ServerPlayer player, boolean last) {
        MimicDog dog = dog(director, player);
        // Within 24 blocks, only one copy scene at a time, and the stricter 0.30 sighting test
        // unless last is true.
        if (dog == null || dog.m_20270_(player) > 24) return false;
        if (PetBrain.busy(dog)) return false;
        if (!COPIES.isEmpty()) return false;
        if (!last && anyoneSees(director.level(), dog, 0.30)) return false;

        ServerLevel world = director.level();
        // Same facing setup as jerry, but measured from the dog.
        Vec3 toYou = player.m_20182_().m_82546_(dog.m_20182_()).m_82542_(1, 0, 1);
        Vec3 dir = toYou.m_82556_() < 0.01 ? new Vec3(1, 0, 0) : toYou.m_82541_();
        Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
        float yaw = SpotFinder.yawTo(dog.m_20182_(), player.m_20182_());

        // the real one stares too.
        PetBrain.act(dog, PetBrain.Kind.STARE, player, 1200, null);
        Copies scene = new Copies(dog.m_20148_(), player.m_20148_(), director.now());
        // Five offsets scaled by 0.95 along the side vector, so offset 3 sits 2.85 blocks away.
        // Together with the real dog at 0, they form a row of up to six.
        for (double off : new double[] {-2.0, -1.0, 1.0, 2.0, 3.0}) {
            Vec3 at = dog.m_20182_().m_82549_(side.m_82490_(off * 0.95));
            MimicDog copy = ModEntities.MIMIC_DOG.get().m_20615_(world);
            if (copy == null) continue;
            copy.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, yaw, 0);
            copy.m_5616_(yaw);
            copy.m_5618_(yaw);
            // Spots that fail either level test here are skipped, so a copy is kept only where the
            // level accepts its box and the ground check passes.
            if (!world.m_45786_(copy) || world.m_8055_(BlockPos.m_274446_(at).m_7495_()).m_60795_()) continue;
            // Copies match a tamed real dog with this player as owner, the sitting flag and a red
            // dye colour.
            if (dog.m_21824_()) {
                copy.m_7105_(true);
                copy.m_21816_(player.m_20148_());
                copy.m_21839_(true);
                copy.m_30397_(DyeColor.RED);
            }
            copy.m_6593_(dog.m_7770_());
            copy.m_20049_("dexter_copy");
            copy.m_21837_(true);
            if (dog.bloody()) copy.setBloody(1800);
            // Only copies that actually spawn are tracked. Their 1800-tick stare outlasts the
            // scene's 1500-tick cap.
            if (!world.m_7967_(copy)) continue;
            PetBrain.act(copy, PetBrain.Kind.STARE, player, 1800, null);
            scene.copies.add(copy);
        }
        // Fewer than two copies is not a scene, so the ones already spawned are discarded and the
        // real dog's stare is cleared.
        if (scene.copies.size() < 2) {
            scene.clear();
            PetBrain.clear(dog);
            return false;
        }
        COPIES.add(scene);
        return true;
    }

    /**
     * Active copy scenes. copies keeps this to at most one entry.
     */
    private static final List<Copies> COPIES = new ArrayList<>();

    /**
     * seenAt stays -1 until some copy is first seen, and later beats are timed from that tick.
     */
    private static final class Copies {
        final UUID dog;
        final UUID player;
        final long started;
        final List<MimicDog> copies = new ArrayList<>();
        long seenAt = -1;

        Copies(UUID dog, UUID player, long started) {
            this.dog = dog;
            this.player = player;
            this.started = started;
        }

        /**
         * Removes every tracked copy from the world and forgets it.
         */
        void clear() {
            for (MimicDog copy : copies) {
                PetBrain.clear(copy);
                copy.m_146870_();
            }
            copies.clear();
        }

        /**
         * Dead copies are pruned first. The scene ends when the player is gone, no copies are
         * left, or 1500 ticks have passed since the start. Until the first sighting it only turns
         * the copies toward the player.
         */
        boolean tick(HorrorDirector director) {
            long now = director.now();
            copies.removeIf(copy -> !copy.m_6084_());
            if (!(director.level().m_46003_(this.player) instanceof ServerPlayer player)
                || copies.isEmpty() || now - started > 1500) {
                clear();
                return false;
            }
            // The real dog may be missing, and the scene still runs on the copies alone.
            MimicDog real = director.level().m_8791_(dog) instanceof MimicDog dog ? dog : null;

            boolean anySeen = false;
            for (MimicDog copy : copies) {
                copy.m_21563_().m_24950_(player.m_20185_(), player.m_20188_(), player.m_20189_(), 40, 40);
                anySeen |= seen(player, copy, 0.64);
            }
            if (seenAt < 0) {
                if (anySeen) {
                    seenAt = now;
                    MimicDog.sting(player, 0.8F);
                }
                return true;
            }
            long t = now - seenAt;
            List<MimicDog> all = new ArrayList<>(copies);
            if (real != null) all.add(real);
            // Beats match exact values of t, so each fires only on the tick where now minus seenAt
            // equals it: stare at 30, eyes and jaw at 100, puppy face at 150.
            if (t == 30) {
                for (MimicDog c : all) c.setMood(MimicDog.STARE, 70);
                for (MimicDog c : all) c.m_5496_(SoundEvents.f_12625_, 0.6F, 1.0F);
            } else if (t == 100) {
                for (MimicDog c : all) c.showEyes(30);
                // copies is known to be non-empty here, so all has at least one entry.
                SoundDirector.world(director.level(), all.get(0).m_20182_(), DexterSounds.JAW, 0.8F, 1.1F);
            } else if (t == 150) {
                for (MimicDog c : all) c.setFace(MimicDog.FACE_PUPPY, 60);
            }
            // After 40 ticks, any copy no player sees (0.45 test) is discarded, so the copies
            // vanish as eyes leave them.
            if (t > 40) {
                // each copy vanishes once nobody is looking at it.
                copies.removeIf(copy -> {
                    if (anyoneSees(director.level(), copy, 0.45)) return false;
                    PetBrain.clear(copy);
                    copy.m_146870_();
                    return true;
                });
            }
            // When the last copy goes, the real dog keeps staring for 80 more ticks.
            if (copies.isEmpty()) {
                if (real != null) PetBrain.act(real, PetBrain.Kind.STARE, player, 80, null);
            }
            return !copies.isEmpty();
        }
    }

    // ---- THE KITTEN ----

    public static boolean kitten(HorrorDirector director, ServerPlayer player, boolean last) {
        // Only a tamed dog within 32 blocks, and never while a Jealous scene is stored.
        MimicDog dog = dog(director, player);
        if (dog == null || !dog.m_21824_() || dog.m_20270_(player) > 32) return false;
        if (PetBrain.busy(dog)) return false;
        if (jealous != null) return false; // one rival at a time.

        ServerLevel world = director.level();
        RandomSource random = director.random();
        // Prefers a visible spot 4 to 8 blocks away within the 0/70 view window. Whatever last is,
        // it falls back to 3 to 7 blocks with no limits.
        Vec3 at = SpotFinder.find(world, new SpotFinder.Query(player.m_20182_()).dist(4, 8)
                .observer(player).visible().view(0, 70).attempts(40), random)
            .or(() -> SpotFinder.find(world, new SpotFinder.Query(player.m_20182_()).dist(3, 7)
                .attempts(40), random))
            .orElse(null);
        if (at == null) return false;

        Cat cat = EntityType.f_20553_.m_20615_(world);
        if (cat == null) return false;
        cat.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, SpotFinder.yawTo(at, player.m_20182_()), 0);
        // Picks one of two cat variants at random.
        cat.m_28464_(BuiltInRegistries.f_256754_.m_6246_(
            random.m_188499_() ? CatVariant.f_218145_ : CatVariant.f_218142_));
        cat.m_146762_(-24000); // a kitten.
        cat.m_7105_(true);
        cat.m_21816_(player.m_20148_());
        cat.m_28131_(DyeColor.PINK);
        cat.m_21530_();
        cat.m_20049_(RIVAL);
        // If spawning fails, no Jealous is stored, so a later call can try again.
        if (!world.m_7967_(cat)) return false;
        cat.m_5496_(SoundEvents.f_11793_, 1.0F, 1.4F);
        jealous = new Jealous(dog.m_20148_(), player.m_20148_(), cat.m_20148_());
        return true;
    }

    // ---- attention to other animals ----

    /** The player pays attention to {@code animal}: the dog guards it and may later make it a victim. */
    public static void onAttention(HorrorDirector director, ServerPlayer player, Animal animal) {
        // Only for the player who owns the dog, within 24 blocks, at petStage 1. Horses are
        // ignored.
        MimicDog dog = dog(director, player);
        if (dog == null || !dog.m_21824_() || !player.m_20148_().equals(dog.m_21805_())
            || dog.m_20270_(player) > 24) return;
        if (director.memory(player).petStage != 1) return;
        if (animal instanceof AbstractHorse) return;
        if (animal.m_19880_().contains(RIVAL)) {
            // the rival kitten only makes it sulk.
            PetBrain.act(dog, PetBrain.Kind.SULK, player, 300, null);
            dog.m_5496_(SoundEvents.f_12625_, 0.8F, 0.8F);
            return;
        }
        // A tamed animal with another owner is left alone.
        if (animal instanceof TamableAnimal tame && tame.m_21824_()
            && !player.m_20148_().equals(tame.m_21805_())) return; // someone else's pet.
        // A busy dog keeps its current action, but a victim can still be armed below.
        if (!PetBrain.busy(dog)) PetBrain.act(dog, PetBrain.Kind.GUARD, player, 120, animal.m_20182_());
        long now = director.now();
        // Arms at most one victim, which may strike no sooner than 800 ticks later, with the next
        // arming held off 4800 ticks. At now 1000 the victim is eligible from 1800, and the next
        // one can be armed from 5800.
        if (victim == null && now >= nextVictim) {
            victim = new Victim(animal.m_20148_(), player.m_20148_(), dog.m_20148_(), now + 800L);
            nextVictim = now + 4800L;
        }
    }

    /** The player tamed another animal: the dog sulks. */
    public static void onTamedOther(HorrorDirector director, ServerPlayer player, Animal other) {
        // Same owner and stage gates as onAttention, with a 32-block reach. A MimicDog being tamed
        // does not count.
        MimicDog dog = dog(director, player);
        if (dog == null || other instanceof MimicDog || !dog.m_21824_()
            || !player.m_20148_().equals(dog.m_21805_())
            || dog.m_20270_(player) > 32) return;
        if (director.memory(player).petStage != 1) return;
        PetBrain.act(dog, PetBrain.Kind.SULK, player, 400, null);
        dog.m_5496_(SoundEvents.f_12625_, 0.9F, 0.75F);
    }

    // ---- THE JEALOUS DOG ----

    @Nullable
    private static Jealous jealous;
    /**
     * Pending delayed kill armed by onAttention, ticked until it strikes or expires.
     */
    @Nullable
    private static Victim victim;
    /**
     * Starts at 0, so the first qualifying attention arms a victim straight away.
     */
    private static long nextVictim;

    /**
     * State of one rival-kitten scene. killedAt stays -1 until the kill, then records the age at
     * which it happened.
     */
    private static final class Jealous {
        final UUID dog;
        final UUID player;
        final UUID cat;
        int age;
        int killedAt = -1;

        Jealous(UUID dog, UUID player, UUID cat) {
            this.dog = dog;
            this.player = player;
            this.cat = cat;
        }

        /**
         * After the kill the scene runs 240 more ticks, and at exactly 160 of them the dog gives a
         * sign if it is within 4 blocks of the player. Before the kill, a missing or dead cat ends
         * the scene without one.
         */
        boolean tick(HorrorDirector director) {
            age++;
            ServerLevel world = director.level();
            if (!(world.m_8791_(dog) instanceof MimicDog dog) || !dog.m_6084_()) return false;
            if (!(world.m_46003_(this.player) instanceof ServerPlayer player)) return false;

            if (killedAt >= 0) {
                if (age - killedAt == 160 && dog.m_20270_(player) < 4) {
                    world.m_8767_(ParticleTypes.f_123750_, dog.m_20185_(), dog.m_20186_() + 0.9, dog.m_20189_(), 1, 0.2, 0.1, 0.2, 0);
                    dog.m_5496_(SoundEvents.f_12622_, 1, 1.2F);
                }
                return age - killedAt < 240;
            }
            Entity cat = world.m_8791_(this.cat);
            if (!(cat instanceof Cat creature) || !creature.m_6084_()) return false;

            PetBrain.Action action = PetBrain.action(dog);
            // True on ages 1, 21, 41 and so on: an idle dog starts guarding the cat, and one
            // already guarding is re-aimed at it.
            if (age % 20 == 1 && dog.m_20270_(player) < 24) {
                if (action == null) PetBrain.act(dog, PetBrain.Kind.GUARD, player, 600, creature.m_20182_());
                else if (action.kind() == PetBrain.Kind.GUARD) PetBrain.aim(dog, creature.m_20182_());
            }
            // the kitten makes a sound now and then.
            if (age % 90 == 45 && director.random().m_188503_(3) == 0) {
                creature.m_5496_(SoundEvents.f_11785_, 0.8F, 1.4F);
            }
            boolean alone = !anyoneSees(world, creature, 0.35) && !anyoneSees(world, dog, 0.35);
            // && binds tighter than ||: the kill comes after 1100 ticks once neither the cat nor
            // the dog is seen by anyone, or after 4800 ticks no matter what.
            if (age > 55 * 20 && alone || age > 240 * 20) {
                kill(director, world, dog, creature, player);
            }
            return true;
        }

        /**
         * Setting killedAt first switches tick into the after-kill branch.
         */
        private void kill(HorrorDirector director, ServerLevel world, MimicDog dog, Cat cat, ServerPlayer player) {
            killedAt = age;
            Vec3 at = cat.m_20182_();
            cat.m_146870_();
            world.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11791_, SoundSource.NEUTRAL, 1.2F, 1.5F);
            director.schedule(6,
                () -> SoundDirector.world(world, at, DexterSounds.BITE, 0.8F, 1.2F));
            blood(world, at, director.random(), 4);
            PetBrain.clear(dog);
            // The dog is moved onto the cat's spot only if it is more than 3 blocks from the
            // player and unseen, keeping its own yaw. Otherwise it stays put, bloodied.
            if (dog.m_20270_(player) > 3 && !anyoneSees(world, dog, 0.35)) place(dog, at, dog.m_146908_());
            dog.m_20049_("dexter_ate_cat");
            dog.setBloody(3600);
            dog.setFace(MimicDog.FACE_PUPPY, 280);
            dog.setMood(MimicDog.HAPPY, 200);
            // After 25 ticks a living dog comes to the player.
            director.schedule(25L, () -> {
                if (dog.m_6084_()) PetBrain.act(dog, PetBrain.Kind.COME, player, 200, null);
            });
        }
    }

    // ---- TOO CLOSE ----

    private static long nextFriendJealous;
    /**
     * A single counter shared by all owners. It counts consecutive checks that find an idle dog
     * with another player close by.
     */
    private static int friendClose;

    /**
     * Needs at least two players who pass the m_5833_ filter, and the cooldown over. Only the
     * first owner/other pair within 2.6 blocks is handled, then the method returns. A guarding dog
     * is re-aimed at the other player, an idle one counts toward five, and a dog busy with
     * anything else returns without counting or resetting.
     */
    private static void friends(HorrorDirector director) {
        List<ServerPlayer> active = new ArrayList<>();
        for (ServerPlayer p : director.level().m_6907_()) if (!p.m_5833_()) active.add(p);
        if (active.size() < 2 || director.now() < nextFriendJealous) return;
        for (ServerPlayer player : active) {
            MimicDog dog = dog(director, player);
            if (dog == null || !dog.m_21824_() || !player.m_20148_().equals(dog.m_21805_())
                || dog.m_20270_(player) > 14) continue;
            if (director.memory(player).petStage != 1) continue;
            // another player standing close to the owner.
            PetBrain.Action action = PetBrain.action(dog);
            for (ServerPlayer other : active) {
                if (other == player || other.m_20270_(player) > 2.6) continue;
                if (action != null && action.kind() == PetBrain.Kind.GUARD) {
                    PetBrain.aim(dog, other.m_20182_());
                    return;
                }
                // The fifth counted check starts a 160-tick guard, shows the eyes at wrongness 2
                // or more, and blocks this scene for 3600 ticks.
                if (action == null && ++friendClose >= 5) {
                    friendClose = 0;
                    PetBrain.act(dog, PetBrain.Kind.GUARD, player, 160, other.m_20182_());
                    if (dog.wrongness() >= 2) dog.showEyes(20);
                    nextFriendJealous = director.now() + 3600L;
                }
                return;
            }
        }
        // Reached only when no owner had anyone close, so the streak starts over.
        friendClose = 0;
    }

    /**
     * Expires 6000 ticks after earliest or when the animal is gone or dead. It waits until
     * earliest, acts only on ticks divisible by 20, and only while nobody sees the animal and the
     * player is present within 48 blocks. Armed at now 1000, it can strike from 1800 and gives up
     * after 7800.
     */
    private record Victim(UUID animal, UUID player, UUID dog, long earliest) {
        boolean tick(HorrorDirector director) {
            ServerLevel world = director.level();
            long now = director.now();
            if (now > earliest + 6000L || !(world.m_8791_(animal) instanceof Animal creature) || !creature.m_6084_()) return false;
            if (now < earliest || now % 20 != 0 || anyoneSees(world, creature, 0.35)) return true;
            if (!(world.m_46003_(this.player) instanceof ServerPlayer player) || creature.m_20270_(player) > 48) return true;
            Vec3 at = creature.m_20182_();
            SoundDirector.world(world, at, hurtSound(creature), 1.0F, 0.8F);
            lay(world, creature, at, director.random());
            blood(world, at, director.random(), 8);
            // The dog is marked as the culprit only if it is still alive.
            if (world.m_8791_(dog) instanceof MimicDog mimic && mimic.m_6084_()) {
                mimic.setBloody(3600);
                mimic.setFace(MimicDog.FACE_PUPPY, 400);
            }
            return false;
        }
    }

    /** The owner's dog stops sitting and stands up, unless someone sees it (or {@code last}). */
    public static boolean stand(HorrorDirector director, ServerPlayer player, boolean last) {
        // The distance and level checks use the dog's owner, not the player passed in.
        MimicDog dog = dog(director, player);
        if (dog == null || !(dog.m_269323_() instanceof ServerPlayer owner) || owner.m_9236_() != dog.m_9236_()) return false;
        if (dog.m_20270_(owner) > 24 || PetBrain.busy(dog)) return false;
        if (!last && anyoneSees(director.level(), dog, 0.64)) return false;
        dog.m_21839_(false);
        dog.m_21837_(false);
        dog.standUp();
        return true;
    }

    /**
     * Time of the last bed scene, for the 200-tick cooldown.
     */
    private static long lastBedFace = -100000L;

    // ---- IT LIES AT THE FOOT OF YOUR BED ----

    /**
     * The player's chosen pet freezes; if the player is still asleep a moment later, it appears
     * at the foot of the bed facing them and screams. Returns true if handled, including while
     * the last time is too recent.
     */
    public static boolean bedFace(HorrorDirector director, ServerPlayer player, PlayerMemory memory,
                                  BlockPos bed, Wolf wolf) {
        // Only the pet whose PetBrain.chosen is this player, within 48 blocks.
        if (!(wolf instanceof MimicDog dog) || PetBrain.chosen(wolf) != player
            || wolf.m_20270_(player) > 48) return false;
        // Returning true while on cooldown tells the caller the event is handled, so nothing else
        // acts on it.
        if (director.now() - lastBedFace < 200L) return true; // still on cooldown.
        ServerLevel world = director.level();
        BlockState state = world.m_8055_(bed);
        if (!(state.m_60734_() instanceof BedBlock)) return false;
        Direction face = state.m_61143_(BedBlock.f_54117_);
        // Finds the head half, stepping along the bed's facing from the foot half, and then the
        // foot one step back from the head.
        BlockPos head = state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD ? bed : bed.m_121945_(face);
        BlockPos foot = head.m_121945_(face.m_122424_());
        // Foot-block centre, nudged 0.2 against the facing. A foot at (10,64,20) facing +X gives
        // (10.3, 64.5625, 20.5).
        Vec3 at = new Vec3(foot.m_123341_() + 0.5 - face.m_122429_() * 0.2, foot.m_123342_() + 0.5625,
            foot.m_123343_() + 0.5 - face.m_122431_() * 0.2);
        float yaw = face.m_122435_();
        PetBrain.act(wolf, PetBrain.Kind.FREEZE, player, 320, null);
        memory.petNightSeen = true;
        // The cooldown and the memory flag are set before the delay, so they count even if the
        // appearance is skipped.
        lastBedFace = director.now();
        director.schedule(22L, () -> {
            // After 22 ticks, it appears only if the dog is alive and the player still passes
            // m_5803_.
            if (!dog.m_6084_() || !player.m_5803_()) return;
            place(dog, at, yaw);
            dog.scream(120, 1.0F);
            MimicDog.sting(player, 0.75F);
            SoundDirector.world(world, at, DexterSounds.BREATH, 0.45F, 0.8F);
        });
        return true;
    }
}
