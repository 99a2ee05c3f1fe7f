package com.allanix.horror;

import com.allanix.entity.DexterEntity;
import com.allanix.entity.MimicDog;
import com.allanix.network.DexterNetwork;
import com.allanix.network.FxPacket;
import com.allanix.persistence.PlayerMemory;
import com.allanix.pet.PetStory;
import com.allanix.sound.DexterSounds;
import com.allanix.sound.SoundDirector;
import com.allanix.world.HomeLayout;
import com.allanix.world.SpotFinder;
import com.allanix.world.WorldEffects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Paranoia features, active only after the dog phase, outside DORMANT and
 * before the story has ended:
 *
 * <ul>
 *   <li><b>Gaslighting</b> — after the player has been away from home long
 *       enough, small things in the home are disturbed (a door, a torch, a
 *       container, a flower on the bed).</li>
 *   <li><b>Sleepwalking</b> — a one-time scene that moves the player away from
 *       their bed, leaving a paw trail behind.</li>
 *   <li><b>Animals</b> — while Dexter is visible and undisguised, nearby animals
 *       freeze and stare at him.</li>
 * </ul>
 */
public final class Paranoia {

    /** Story beat bit set once the sleepwalk scene has happened. */
    private static final int SLEEPWALKED = 1 << 12;

    private Paranoia() {}

    private static boolean after(HorrorDirector d, PlayerMemory m) {
        // Every paranoia feature is gated on this.
        return !PetStory.dogPhase(d, m) && m.state != DexterState.DORMANT && !Story.ended(m);
    }

    // =======================================================================
    // Gaslighting — a thing that is slightly, quietly wrong
    // =======================================================================

    /** Counts calls spent away from home and disturbs the home now and then. */
    public static void gaslight(HorrorDirector d, ServerPlayer p, PlayerMemory m, PlayerContext pc, long now) {
        // The away counter resets whenever the gate fails or there is no home.
        if (!after(d, m) || m.home == null) { m.awayFromHome = 0; return; }
        // Counts consecutive calls beyond 40 blocks; any call within 40 restarts the count.
        if (pc.distFromHome > 40) m.awayFromHome++; else m.awayFromHome = 0;
        // Fires only on exactly the 90th call, so once per trip away. If on cooldown then, it
        // waits for the next trip. There are at most 5 disturbances in total.
        if (m.awayFromHome != 90 || m.onCooldown("gaslight", now) || m.gaslit >= 5) return;
        // A failed disturb neither counts toward the limit nor starts a cooldown.
        if (!disturb(d, m)) return;
        m.gaslit++;
        m.cooldown("gaslight", now, d.pacing().scaled(20L * 60 * 12)); // ~12 min between nudges
    }

    /**
     * Applies one or two small, randomly chosen disturbances to the home.
     * Returns false if there is no layout or the home is not loaded.
     */
    public static boolean disturb(HorrorDirector d, PlayerMemory m) {
        HomeLayout l = d.layout(m);
        // The loaded check comes before any block is read or changed.
        if (l == null || m.home == null || !d.level().m_46749_(m.home)) return false;
        RandomSource r = d.random();
        // Either 1 or 2 disturbances.
        int done = 0, want = 1 + r.m_188503_(2);
        List<Runnable> options = new ArrayList<>();
        options.add(() -> toggleDoor(d.level(), l));
        options.add(() -> moveTorch(d.level(), l, r));
        options.add(() -> shuffleChest(d.level(), l, r));
        options.add(() -> flowerOnBed(d.level(), m));
        // Seeded from the RandomSource so the order follows its state. A chosen option counts even
        // if it finds nothing to change.
        Collections.shuffle(options, new Random(r.m_188505_()));
        for (Runnable o : options) { if (done >= want) break; o.run(); done++; }
        // True once the home is usable, even if no option changed anything.
        return true;
    }

    /** Opens or closes the first wooden door of the home. */
    private static void toggleDoor(ServerLevel level, HomeLayout l) {
        for (HomeLayout.Door door : l.doors) {
            BlockState s = level.m_8055_(door.lower());
            // Only wooden doors are toggled; other blocks at a door position are skipped.
            if (s.m_60734_() instanceof DoorBlock db && door.wooden()) {
                db.m_153165_(null, level, s, door.lower(), !s.m_61143_(DoorBlock.f_52727_));
                return;
            }
        }
    }

    /** Moves one interior torch to a free spot a step away. */
    private static void moveTorch(ServerLevel level, HomeLayout l, RandomSource r) {
        List<BlockPos> torches = new ArrayList<>();
        int n = 0;
        for (long key : l.interior) {
            // The scan stops after about 4000 interior positions.
            if (n++ > 4000) break;
            BlockPos p = BlockPos.m_122022_(key);
            BlockState s = level.m_8055_(p);
            // Both the standing and the wall torch block count.
            if (s.m_60713_(Blocks.f_50081_) || s.m_60713_(Blocks.f_50082_)) torches.add(p);
        }
        if (torches.isEmpty()) return;
        BlockPos from = torches.get(r.m_188503_(torches.size()));
        // Neighbours are tried in random order.
        for (Direction dir : Direction.Plane.HORIZONTAL.m_235694_(r)) {
            BlockPos to = from.m_121945_(dir);
            // The target must be empty.
            if (!level.m_8055_(to).m_60795_()) continue;
            BlockState standing = Blocks.f_50081_.m_49966_();
            // A standing torch is preferred; otherwise a wall torch is tried facing each side.
            if (standing.m_60710_(level, to)) {
                // The old torch is removed only once a valid placement is found, so a torch is
                // never lost.
                level.m_7731_(from, Blocks.f_50016_.m_49966_(), 3);
                level.m_7731_(to, standing, 3);
                return;
            }
            for (Direction wall : Direction.Plane.HORIZONTAL) {
                BlockState w = Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, wall);
                if (w.m_60710_(level, to)) {
                    level.m_7731_(from, Blocks.f_50016_.m_49966_(), 3);
                    level.m_7731_(to, w, 3);
                    return;
                }
            }
        }
    }

    /** Swaps a few random slots in the first container of the home. */
    private static void shuffleChest(ServerLevel level, HomeLayout l, RandomSource r) {
        for (BlockPos pos : l.containers) {
            BlockEntity be = level.m_7702_(pos);
            // Needs at least two slots. Both picks may land on the same slot, which makes that
            // swap a no-op.
            if (be instanceof Container c && c.m_6643_() >= 2) {
                for (int k = 0; k < 4; k++) {
                    int slotA = r.m_188503_(c.m_6643_());
                    int slotB = r.m_188503_(c.m_6643_());
                    // Keeps A before it is overwritten.
                    ItemStack stackA = c.m_8020_(slotA);
                    c.m_6836_(slotA, c.m_8020_(slotB));
                    c.m_6836_(slotB, stackA);
                }
                // Marks the container changed after the swaps.
                c.m_6596_();
                return;
            }
        }
    }

    /** Lays a flower on the bed, or at the home if no bed is known. */
    private static void flowerOnBed(ServerLevel level, PlayerMemory m) {
        // disturb has already checked that home is not null.
        BlockPos bed = m.routine.bedPos != null ? m.routine.bedPos : m.home;
        Vec3 at = Vec3.m_82512_(bed).m_82520_(0, 0.2, 0);
        ItemEntity flower = new ItemEntity(level, at.f_82479_, at.f_82480_, at.f_82481_, new ItemStack(Items.f_41940_));
        // Zero velocity so the flower stays on the bed.
        flower.m_20256_(Vec3.f_82478_);
        flower.m_149678_();
        level.m_7967_(flower);
    }

    // =======================================================================
    // Sleepwalking
    // =======================================================================

    /**
     * Starts the one-time sleepwalk scene once the story has progressed far
     * enough. Returns true if a walk began.
     */
    public static boolean sleepwalk(HorrorDirector d, ServerPlayer p, PlayerMemory m) {
        // One time only, through the SLEEPWALKED bit.
        if (!after(d, m) || (m.storyBeats & SLEEPWALKED) != 0) return false;
        if (Story.progress(d, m) < 0.42f) return false;
        return walkAway(d, p, m);
    }

    /**
     * Moves the player to a spot 26-40 blocks from their bed, opens the home's
     * closed wooden doors and leaves a paw trail between the two. Returns false
     * if no spot was found.
     */
    public static boolean walkAway(HorrorDirector d, ServerPlayer p, PlayerMemory m) {
        ServerLevel level = d.level();
        // With no known bed, the walk starts from the player's own position.
        BlockPos bed = m.routine.bedPos != null ? m.routine.bedPos : p.m_20183_();
        Vec3 home = Vec3.m_82512_(bed);
        Vec3 spot = SpotFinder.find(level, new SpotFinder.Query(home).dist(26, 40).attempts(60),
                d.random()).orElse(null);
        if (spot == null) return false;

        // The bit is set only after a spot is found, so a failed search can retry later.
        m.storyBeats |= SLEEPWALKED;
        // Open the closed wooden doors, as if someone had walked out.
        HomeLayout l = d.layout(m);
        if (l != null) {
            for (HomeLayout.Door door : l.doors) {
                BlockState s = level.m_8055_(door.lower());
                if (s.m_60734_() instanceof DoorBlock db
                        && door.wooden() && !s.m_61143_(DoorBlock.f_52727_)) {
                    db.m_153165_(null, level, s, door.lower(), true);
                }
            }
        }
        WorldEffects.pawTrail(level, home, spot, false, 16);
        // The player ends up facing back toward the bed.
        float yaw = SpotFinder.yawTo(spot, home);

        p.m_8999_(level, spot.f_82479_, spot.f_82480_, spot.f_82481_, yaw, 8f);
        p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, false, false));
        DexterNetwork.fx(p, FxPacket.Type.ANALOG, 40, 0.5f);
        // A delayed whine from the bed, far behind the player.
        d.schedule(30, () -> SoundDirector.world(level, home, DexterSounds.WHINE, 0.7f, 1.0f));
        return true;
    }

    // =======================================================================
    // Animals
    // =======================================================================

    private static List<Animal> watching = List.of();

    /** While Dexter is visible and undisguised, nearby animals freeze and stare at him. */
    public static void animals(HorrorDirector d, long tick) {
        DexterEntity dex = d.dexter();
        ServerPlayer p = d.target();
        boolean undisguised = dex != null && p != null && !dex.wearing().isPresent() && !dex.isDisguised();
        // Clearing the list drops the animal references while Dexter is absent or disguised.
        if (!undisguised) { watching = List.of(); return; }
        // Refresh the nearby animals once a second rather than scanning every tick.
        if (tick % 20 == 0) {
            // Refreshed every 20 ticks into one static list shared by all callers; forget clears
            // it whatever the id. Mimic dogs tagged as impostors are excluded.
            watching = d.level().m_6443_(Animal.class, p.m_20191_().m_82400_(28),
                    animal -> animal.m_6084_() && animal.m_20270_(dex) < 64 && !(animal instanceof MimicDog md
                            && md.m_19880_().contains("dexter_prodigal_impostor")));
        }
        for (Animal animal : watching) {
            // Between refreshes the list can hold animals that have since died.
            if (!animal.m_6084_()) continue;
            // Reapplied every tick to keep the animals frozen.
            animal.m_21573_().m_26573_();
            animal.m_21563_().m_24960_(dex, 30f, 30f);
            // Plays every 60 ticks.
            if (animal instanceof MimicDog dog && tick % 60 == 0) {
                dog.m_5496_(SoundEvents.f_12619_, 0.8f, 0.9f);
            }
        }
    }

    /** Drops the cached watch list. */
    public static void forget(UUID id) { watching = List.of(); }
}
