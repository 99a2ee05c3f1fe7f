/*
 * Runs a scripted two-player scenario from the server tick. onTick advances a global tick counter
 * `t`, checks entity-count limits every 20 ticks, and hands control to run, where a switch on
 * `step` performs each phase. The current phase's actions are keyed to `s`, the ticks since that
 * phase began. next moves to the following phase and resets that offset. finish sets `step` past
 * the script and schedules the halt 100 ticks later, and onTick stops running the script once that
 * halt is scheduled.
 */
package com.allanix.gametest;

import com.allanix.DexterMod;
import com.allanix.entity.DexterEntity;
import com.allanix.entity.MimicDog;
import com.allanix.horror.HorrorDirector;
import com.allanix.horror.Prodigal;
import com.allanix.horror.Story;
import com.allanix.persistence.PlayerMemory;
import com.allanix.pet.DogMemes;
import com.allanix.pet.PetBrain;
import com.allanix.pet.PetStory;
import com.allanix.voice.VoiceHandler;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The two-player check-up, enabled with -Ddexter.mptest=true. The players
 * "Dev" and "Friend" go through one story in the same world, step by step;
 * every step is logged, problems are collected and printed at the end, and
 * then the server halts.
 */
@Mod.EventBusSubscriber(modid = "dexter", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MpTest {

    /**
     * Read once, when the class loads, from the JVM system property; while false, onTick returns
     * before touching any state.
     */
    private static final boolean ON = Boolean.getBoolean("dexter.mptest");

    /**
     * Global tick counter. It stays at -1 until both players are first present, then grows by one
     * on every END tick, even while a player is offline.
     */
    private static int t = -1;
    /**
     * `step` selects the phase in run, `stepAt` is the value of `t` when that phase began, and
     * `waitB` counts ticks spent with a player missing.
     */
    private static int step, stepAt, waitB;
    /**
     * The tick at which Friend was first seen again in phase 11, or -1 before that.
     */
    private static int bBack = -1;
    /**
     * When zero or above, the tick at which the server is halted; from then on onTick does nothing
     * but count.
     */
    private static int haltAt = -1;

    /**
     * Highest entity counts seen so far, used so that each new peak is reported only once.
     */
    private static int maxDogs, maxDexters, maxProdigal;
    private static final List<String> PROBLEMS = new ArrayList<>();

    /**
     * `base` is Dev's feet when the scene is set up; `bedA` and `bedB` are the head blocks of the
     * two beds placed in phase 8.
     */
    private static BlockPos base, bedA, bedB;

    private MpTest() {
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        // Acting only on the END phase gives one script tick per server tick.
        if (!ON || event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // Both players are looked up by name on every tick, so a reconnected player is picked up
        // as the new object automatically.
        ServerPlayer a = server.m_6846_().m_11255_("Dev");
        ServerPlayer b = server.m_6846_().m_11255_("Friend");
        // This gate only applies before the first counted tick. After that, a missing player is
        // handled further down so that `t` keeps running.
        if (t < 0 && (a == null || b == null)) return; // wait for both to connect

        t++;
        // Once finish has run, every later tick returns here. At 20 ticks per second the server
        // therefore stops 5 s after the result is logged.
        if (haltAt >= 0) {
            if (t == haltAt) server.m_7570_(false);
            return;
        }
        HorrorDirector d = HorrorDirector.getIfRunning();
        if (d == null) return;

        // The limits are checked even while a player is offline, so a duplicate spawned during the
        // reconnect in phase 11 is still caught.
        if (t % 20 == 0) invariants(d);

        if (a == null || b == null) {
            // 1800 ticks at 20 per second is the 90 s in the message. waitB is only reset in phase
            // 11, so ticks lost before that also count.
            if (++waitB > 1800) { problem("a player did not come back within 90 s"); finish(server); }
            return;
        }
        try {
            run(server, d, a, b);
        } catch (RuntimeException ex) {
            DexterMod.LOGGER.error("[mptest] crashed in step {}", step, ex);
            problem("exception in step " + step + ": " + ex);
            finish(server);
        }
    }

    /**
     * Because stepAt becomes the current `t`, the next phase sees s = 0 on the following tick, and
     * its `s == 10` style triggers count from there.
     */
    private static void next(String what) {
        step++;
        stepAt = t;
        log("---- step {}: {}", step, what);
    }

    private static void log(String msg, Object... args) {
        DexterMod.LOGGER.info("[mptest] " + msg, args);
    }

    private static void problem(String p) {
        PROBLEMS.add(p);
        DexterMod.LOGGER.warn("[mptest] PROBLEM: {}", p);
    }

    /**
     * Runs `c` as a command from the server's own command source, with results ignored.
     */
    private static void cmd(MinecraftServer server, String c) {
        server.m_129892_().m_230957_(server.m_129893_().m_81324_(), c);
    }

    /**
     * Sends the player a chat line of the form "#shot name"; the shot names carry the phase number
     * so that they sort in script order.
     */
    private static void shot(ServerPlayer p, String name) {
        p.m_213846_(Component.m_237113_("#shot " + name));
    }

    /**
     * Converts the offset to the target into yaw and pitch in degrees, then teleports the player
     * in place with that rotation. For example, a target straight along +z gives atan2(1, 0) =
     * 90°, so yaw = 0. A target 1 block up at horizontal distance 1 gives pitch = -45, looking up.
     */
    private static void look(ServerPlayer p, Vec3 target) {
        double dx = target.f_82479_ - p.m_20185_();
        double dy = target.f_82480_ - p.m_20188_();
        double dz = target.f_82481_ - p.m_20189_();
        // Yaw is measured from +z, hence the 90° shift from the atan2 angle, which is measured
        // from +x.
        float yaw = (float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90;
        // Negated because the pitch turns upward as it goes negative, while dy is positive for
        // targets above the eye.
        float pitch = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180 / Math.PI);
        p.m_8999_(p.m_284548_(), p.m_20185_(), p.m_20186_(), p.m_20189_(), yaw, pitch);
    }

    private static void lookAway(ServerPlayer p, Vec3 target) {
        // turn the head away from the target
        Vec3 eye = p.m_146892_();
        // eye - (target - eye) is the target mirrored through the eye. For example, eye (0,64,0)
        // and target (3,64,0) give (-3,64,0), which is straight behind.
        look(p, eye.m_82546_(target.m_82546_(eye)));
    }

    @Nullable
    private static MimicDog dog(HorrorDirector d, ServerPlayer p) {
        // Resolves the pet recorded in this player's memory and returns it only if it is a
        // MimicDog, otherwise null.
        Wolf w = PetStory.pet(d.level(), d.memory(p));
        return w instanceof MimicDog m ? m : null;
    }

    /** Isolation must hold at every moment. */
    private static void invariants(HorrorDirector d) {
        // Counts living entities only, so dead entities that have not yet been removed do not
        // count.
        int dogs = 0, dexters = 0, prodigal = 0;
        for (var e : d.level().m_8583_()) {
            if (!e.m_6084_()) continue;
            // A pet wolf and a Dexter are counted in separate buckets. The prodigal test is
            // separate, so a returned dog also counts as a story dog.
            if (e instanceof Wolf w && PetBrain.isPet(w)) dogs++;
            else if (e instanceof DexterEntity) dexters++;
            if (e instanceof MimicDog m && m.m_19880_().contains("dexter_prodigal")) prodigal++;
        }
        // A count is reported only when it is above one and above the earlier peak. For example,
        // dog counts 2, 2, 3 give two problems: one at 2 and one at 3.
        if (dogs > 1 && dogs > maxDogs) problem(dogs + " story dogs at once (step " + step + ")");
        if (dexters > 1 && dexters > maxDexters) problem(dexters + " Dexters at once (step " + step + ")");
        if (prodigal > 1 && prodigal > maxProdigal) problem(prodigal + " returned dogs at once (step " + step + ")");
        maxDogs = Math.max(maxDogs, dogs);
        maxDexters = Math.max(maxDexters, dexters);
        maxProdigal = Math.max(maxProdigal, prodigal);

        // Since this runs only when t is a multiple of 20, this status line appears every 200
        // ticks, or 10 s.
        if (t % 200 == 0) {
            log("t={} step={} dogs={} dexters={} prodigal={} story={}",
                    t, step, dogs, dexters, prodigal, Story.clock(d.data().storyTicks));
        }
    }

    // === Route ===

    private static BlockPos bed(ServerLevel level, BlockPos foot) {
        // Places a two-block bed facing east, with the foot at `foot` and the head on the block
        // east of it.
        level.m_46597_(foot, Blocks.f_50028_.m_49966_()
                .m_61124_(BedBlock.f_54117_, Direction.EAST)
                .m_61124_(BedBlock.f_49440_, BedPart.FOOT));
        level.m_46597_(foot.m_122029_(), Blocks.f_50028_.m_49966_()
                .m_61124_(BedBlock.f_54117_, Direction.EAST)
                .m_61124_(BedBlock.f_49440_, BedPart.HEAD));
        // Returns the head block. Players are placed on it, and the foot is found later as the
        // block west of it.
        return foot.m_122029_();
    }

    private static void run(MinecraftServer server, HorrorDirector d, ServerPlayer a, ServerPlayer b) {
        ServerLevel level = d.level();
        // `s` is the ticks elapsed in the current phase; most triggers fire on exact values of it.
        int s = t - stepAt;
        PlayerMemory ma = d.memory(a), mb = d.memory(b);
        // Prefers Dev's pet and falls back to Friend's, so later phases still get a dog when only
        // one player has it recorded.
        MimicDog dog = dog(d, a) != null ? dog(d, a) : dog(d, b);

        switch (step) {
            // one world, two players, both find out about the dog at the same moment
            case 0 -> {
                // The setup waits 100 ticks after both players are present before changing
                // anything.
                if (s == 100) {
                    cmd(server, "gamerule doMobSpawning false");
                    cmd(server, "gamerule doWeatherCycle false");
                    cmd(server, "weather clear");
                    cmd(server, "gamemode creative @a");
                    cmd(server, "difficulty normal");
                    cmd(server, "time set 1000");
                    cmd(server, "dexter story length 90");
                    d.reset(null);

                    // The cleared area is 41 by 41 blocks around Dev's feet and 11 blocks high,
                    // with a single grass layer just below the feet.
                    base = a.m_20183_();
                    // a clean piece of ground under the feet
                    cmd(server, String.format("fill %d %d %d %d %d %d air",
                            base.m_123341_() - 20, base.m_123342_(), base.m_123343_() - 20,
                            base.m_123341_() + 20, base.m_123342_() + 10, base.m_123343_() + 20));
                    cmd(server, String.format("fill %d %d %d %d %d %d grass_block",
                            base.m_123341_() - 20, base.m_123342_() - 1, base.m_123343_() - 20,
                            base.m_123341_() + 20, base.m_123342_() - 1, base.m_123343_() + 20));

                    a.m_8999_(level, base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() + 0.5, 0, 0);
                    // Friend stands 4 blocks east of Dev on the new ground.
                    b.m_8999_(level, base.m_123341_() + 4.5, base.m_123342_(), base.m_123343_() + 0.5, 0, 0);
                    next("fresh story, two players: waiting for the dog");
                }
            }
            case 1 -> {
                // The dog has to exist, at least 60 ticks must have passed, and both memories must
                // record a pet id before the dogs are compared.
                if (dog != null && s > 60 && ma.petId != null && mb.petId != null) {
                    log("dog found: A pet {} stage {} / B pet {} stage {}",
                            ma.petId, ma.petStage, mb.petId, mb.petStage);
                    if (!ma.petId.equals(mb.petId)) problem("the two players have different dogs");
                    PetStory.tame(d, dog, a, ma);
                    // both face the dog
                    look(a, dog.m_20182_().m_82520_(0, 0.5, 0));
                    look(b, dog.m_20182_().m_82520_(0, 0.5, 0));
                    if (!"Muffin".equals(dog.m_7755_().getString())) {
                        problem("the dog is called " + dog.m_7755_().getString());
                    }
                    next("tamed by Dev: petting");
                } else if (s > 3000) {
                    problem("no dog after 150 s (A stage " + ma.petStage + ", B stage " + mb.petStage + ")");
                    next("(no dog)");
                    // next has already moved to phase 2; overwriting `step` jumps to the finale,
                    // so the end of the story is still tested without a dog.
                    step = 12;
                }
            }
            // petting by the owner and by the friend
            case 2 -> {
                // With no dog, the phase ends at once; the following phases each check for a null
                // dog themselves.
                if (dog == null) { next("(no dog to pet)"); break; }
                if (s == 20) {
                    // The dog's current action is cleared first, so the mood read next reflects
                    // only this pet.
                    PetBrain.clear(dog);
                    dog.pet(a);
                    log("Dev pets Muffin: mood {} (5 = petted)", dog.mood());
                    if (dog.mood() != MimicDog.PET) problem("petting by the owner did not work (mood " + dog.mood() + ")");
                }
                if (s == 40) {
                    dog.pet(b);
                    log("Friend pets Muffin: mood {} (5 = petted, 7 = growls at the stranger)", dog.mood());
                }
                // three pats for the owner: belly up
                if (s == 60 || s == 66 || s == 72) dog.pet(a);
                if (s == 76) {
                    log("three pats: mood {} (6 = belly up)", dog.mood());
                    if (dog.mood() != MimicDog.BELLY) problem("three pats did not roll it over (mood " + dog.mood() + ")");
                    shot(a, "01b_belly");
                }
                if (s == 120) next("Friend stands too close to Dev");
            }
            // jealousy: the friend right next to the owner
            case 3 -> {
                if (s == 10 && dog != null) {
                    PetBrain.clear(dog);
                    // the dog a few blocks off, Friend right next to Dev
                    dog.m_6021_(a.m_20185_() + 4, a.m_20186_(), a.m_20189_());
                    b.m_8999_(level, a.m_20185_() + 1.3, a.m_20186_(), a.m_20189_() + 0.5, 0, 0);
                }
                // The dog has 150 ticks after the setup to react before its action is checked for
                // GUARD.
                if (s == 160 && dog != null) {
                    var act = PetBrain.action(dog);
                    log("Muffin, with Friend next to Dev: {}", act == null ? "-" : act.kind());
                    if (act == null || act.kind() != PetBrain.Kind.GUARD) {
                        problem("no jealousy when the friend stood next to the owner");
                    }
                    shot(b, "01c_jealous_of_friend");
                }
                if (s == 180) {
                    // Moving Friend 8 blocks off ends the closeness before the next phase.
                    b.m_8999_(level, a.m_20185_() + 8, a.m_20186_(), a.m_20189_(), 0, 0);
                    next("the kitten");
                }
            }
            // the kitten
            case 4 -> {
                if (s == 10 && dog != null) {
                    PetBrain.clear(dog);
                    log("kitten: {}", DogMemes.kitten(d, a, true));
                }
                if (s == 60 && dog != null) {
                    var act = PetBrain.action(dog);
                    log("Muffin with the kitten around: {}", act == null ? "-" : act.kind());
                    shot(a, "01d_kitten");
                }
                // both look straight up, so nobody watches the kitten
                if (s == 80) {
                    // Pitch -90 looks straight up; the yaw is left unchanged.
                    a.m_8999_(level, a.m_20185_(), a.m_20186_(), a.m_20189_(), a.m_146908_(), -90);
                    b.m_8999_(level, b.m_20185_(), b.m_20186_(), b.m_20189_(), b.m_146908_(), -90);
                }
                // nobody looked: the kitten should be gone
                if (s == 1400) {
                    boolean catAlive = false;
                    for (var e : level.m_8583_())
                        if (e.m_6084_() && e.m_19880_().contains("dexter_rival")) catAlive = true;
                    log("after 70 s: kitten alive {}, Muffin ate it {}", catAlive,
                            dog != null && dog.m_19880_().contains("dexter_ate_cat"));
                    if (catAlive) problem("the kitten was not taken while nobody looked");
                    if (dog != null) look(a, dog.m_20182_().m_82520_(0, 0.5, 0));
                }
                if (s == 1440) { shot(a, "01e_after_kitten"); next("jerry for Friend"); }
            }
            case 5 -> {
                if (s == 20) { shot(a, "01_dog"); shot(b, "01_dog"); }
                if (s == 40 && dog != null) {
                    PetBrain.clear(dog);
                    // Both players face away before jerry is requested, and Friend turns back 40
                    // ticks later to see the result.
                    lookAway(a, dog.m_20182_());
                    lookAway(b, dog.m_20182_());
                }
                if (s == 50) {
                    boolean ok = DogMemes.jerry(d, b, false);
                    log("jerry for Friend: {} (dog {} blocks from Friend)", ok,
                            dog == null ? -1 : (int) dog.m_20270_(b));
                    if (!ok) problem("jerry did not start for the second player");
                }
                if (s == 90 && dog != null) look(b, dog.m_20182_().m_82520_(0, 0.5, 0));
                if (s == 110) { shot(b, "02_jerry"); }
                if (s == 140) next("copies for Dev, Friend watching");
            }
            case 6 -> {
                if (s == 10 && dog != null) {
                    PetBrain.clear(dog);
                    // The dog's carried item is set to the empty stack before the copies start.
                    dog.setCarried(ItemStack.f_41583_);
                    lookAway(a, dog.m_20182_());
                    lookAway(b, dog.m_20182_());
                }
                if (s == 20) {
                    boolean ok = DogMemes.copies(d, a, false);
                    log("copies: {}", ok);
                    if (!ok) problem("copies did not start");
                }
                if (s == 30 && dog != null) {
                    look(a, dog.m_20182_().m_82520_(0, 0.5, 0));
                    look(b, dog.m_20182_().m_82520_(0, 0.5, 0));
                }
                if (s == 70) { shot(a, "03_copies"); shot(b, "03_copies"); }

                // only Friend watches the dogs: they are watched, they stay
                if (s == 100 && dog != null) lookAway(a, dog.m_20182_());
                if (s == 150) {
                    int n = copies(level);
                    log("copies while only Friend looks: {}", n);
                    if (n == 0) problem("the copies vanished while the other player was looking at them");
                    if (dog != null) lookAway(b, dog.m_20182_());
                }
                // nobody looks at them: they vanish
                if (s == 200) {
                    int n = copies(level);
                    log("copies when nobody looks: {}", n);
                    if (n > 0) problem("copies did not vanish when nobody looked");
                    next("stand, requested for Friend");
                }
            }
            case 7 -> {
                if (s == 20 && dog != null) {
                    PetBrain.clear(dog);
                    lookAway(a, dog.m_20182_());
                    lookAway(b, dog.m_20182_());
                }
                if (s == 30) {
                    // The result is only logged here; the standing pose itself is checked at 90.
                    boolean ok = DogMemes.stand(d, b, false);
                    log("stand: {}", ok);
                }
                if (s == 90 && dog != null) {
                    log("dog upright: {}, {} blocks from Dev (owner), {} from Friend",
                            dog.upright(), (int) dog.m_20270_(a), (int) dog.m_20270_(b));
                    if (!dog.upright()) problem("the dog did not stand up");
                    // Dev's view is aimed 1.2 blocks above the dog's position to take in the
                    // upright dog.
                    look(a, dog.m_20182_().m_82520_(0, 1.2, 0));
                }
                if (s == 97 && dog != null) {
                    shot(a, "04_stand");
                    log("dog face when caught: {}", dog.face());
                }
                if (s == 160) next("both go to bed");
            }
            case 8 -> {
                if (s == 10) {
                    // The story is moved forward for Dev and the time is set to night. The beds
                    // are 6 blocks south of `base`, one 6 blocks west and one 6 blocks east.
                    cmd(server, "dexter story time 20 Dev");
                    cmd(server, "time set 14000");
                    bedA = bed(level, base.m_7918_(-6, 0, 6));
                    bedB = bed(level, base.m_7918_(6, 0, 6));
                    a.m_8999_(level, bedA.m_123341_() + 0.5, bedA.m_123342_(), bedA.m_123343_() + 0.5, 0, 0);
                    b.m_8999_(level, bedB.m_123341_() + 0.5, bedB.m_123342_(), bedB.m_123343_() + 0.5, 0, 0);
                }
                if (s == 20) {
                    // The sleep call gives either a failure or a success. Any failure reason is
                    // logged, and success prints "ok".
                    log("Dev sleeps: {}", a.m_7720_(bedA).left().map(Object::toString).orElse("ok"));
                    log("Friend sleeps: {}", b.m_7720_(bedB).left().map(Object::toString).orElse("ok"));
                }
                // Dev gets one retry 20 ticks later if not yet asleep.
                if (s == 40 && !a.m_5803_()) {
                    log("Dev sleeps (2nd try): {}", a.m_7720_(bedA).left().map(Object::toString).orElse("ok"));
                }
                if (s == 105 && dog != null) {
                    // Distances are measured from the dog to the centre of each bed's foot block,
                    // west of the stored head.
                    double toA = dog.m_20182_().m_82554_(Vec3.m_82539_(bedA.m_122024_()));
                    double toB = dog.m_20182_().m_82554_(Vec3.m_82539_(bedB.m_122024_()));
                    log("in bed: dog {} from Dev's bed foot, {} from Friend's; face {}",
                            String.format("%.1f", toA), String.format("%.1f", toB), dog.face());
                    // the dog belongs at the foot of its owner's bed
                    if (toA > 1.2) problem("the dog is not at the foot of its owner's bed (" + String.format("%.1f", toA) + ")");
                    shot(a, "05_bed");
                    shot(b, "05_bed");
                }
                // The phase moves on once it is day and neither player is in bed any more. Only if
                // that has not happened by 800 ticks is the morning forced with time set 0.
                if (s > 110 && !level.m_46462_() && !a.m_5803_() && !b.m_5803_()) {
                    next("morning: the change");
                } else if (s > 800) {
                    problem("the night was not skipped with both asleep");
                    cmd(server, "time set 0");
                    next("morning (forced)");
                }
            }
            // the new dog (the change) is one for both players
            case 9 -> {
                if (s == 120) {
                    shot(a, "06_change");
                    shot(b, "06_change");
                }
                // Both memories must reach pet stage 2, and the phase waits until past 240 ticks
                // so the change can be captured at 120 first.
                if (ma.petStage == 2 && mb.petStage == 2) {
                    if (s > 240) {
                        log("changed for both: A stage {}, B stage {}, A home {}, B home {}",
                                ma.petStage, mb.petStage, ma.home, mb.home);
                        next("the dog came back, at Friend's door");
                    }
                } else if (s > 900) {
                    problem("the dog did not change for both (A " + ma.petStage + ", B " + mb.petStage + ")");
                    next("(no change)");
                }
            }
            // the returned dog, at Friend's home
            case 10 -> {
                if (s == 10) {
                    // The current event is dismissed, and Friend's spot becomes home before the
                    // returned dog arrives there at night.
                    d.dismiss();
                    d.setHomeHere(b);
                    boolean ok = Prodigal.arrive(d, b);
                    log("prodigal at Friend's door: {}", ok);
                    cmd(server, "time set 18000");
                }
                // After 490 ticks of night the living returned dogs are counted and logged,
                // without a pass or fail check.
                if (s == 500) {
                    // count the returned dogs still alive during the night
                    int n = 0;
                    for (var e : level.m_8583_()) {
                        if (e.m_6084_() && e instanceof MimicDog m && m.m_19880_().contains("dexter_prodigal")) n++;
                    }
                    log("returned dogs alive after 25 s of night: {}", n);
                    next("Friend drops out and comes back");
                }
            }
            // Friend drops out and reconnects
            case 11 -> {
                if (s == 10) {
                    // The timeout counter is restarted before Friend is disconnected. From the
                    // next tick onTick waits without calling run until Friend is back.
                    waitB = 0;
                    b.f_8906_.m_9942_(Component.m_237113_("mp test: reconnect"));
                    // The current player object is no longer used after the kick.
                    return;
                }
                // run only gets here when both players are present, so the first tick past 10
                // marks the reconnect. Subtracting the 10 kick ticks gives the time spent offline.
                if (s > 10 && bBack < 0) {
                    bBack = t;
                    log("Friend reconnected after {} s", (t - stepAt - 10) / 20);
                }
                // A tick after 100 passes without triggering, so bBack must be set in an earlier
                // call.
                if (bBack >= 0 && (t - bBack) == 100) {
                    // `mb` is read fresh from the director for the new player object, so this
                    // shows the stage restored after reconnecting.
                    log("Friend back: stage {}, pet {}, state {}", mb.petStage, mb.petId, mb.state);
                    if (mb.petStage != 2) problem("after reconnecting, the friend's story went back (stage " + mb.petStage + ")");
                    next("the last night, for Dev, Friend there too");
                }
            }
            // the finale
            case 12 -> {
                if (s == 10) {
                    d.dismiss();
                    cmd(server, "dexter story time 80 Dev");
                    cmd(server, "time set 18000");
                    b.m_8999_(level, a.m_20185_() + 3, a.m_20186_(), a.m_20189_(), 0, 0);
                    log("finale: {}", d.forceEvent("finale", a));
                }
                // From s = 320 onward, every 160 ticks, a fixed chat phrase is fed through the
                // voice handler as if Dev said it, while Dev's ending has not come yet.
                if (s > 200 && s % 160 == 0 && !Story.ended(ma)) {
                    VoiceHandler.onChat(a, "хороший мальчик");
                    // Dev is turned toward a point 1.5 blocks above Dexter, when Dexter exists.
                    if (d.dexter() != null) look(a, d.dexter().m_20182_().m_82520_(0, 1.5, 0));
                }
                // Both endings have to be reached. If they are not reached within 3000 ticks, the
                // missing endings are reported by name.
                if (Story.ended(ma) && Story.ended(mb)) {
                    log("endings: Dev {}, Friend {}", Story.endingName(ma), Story.endingName(mb));
                    shot(a, "07_ending");
                    shot(b, "07_ending");
                    next("done");
                } else if (s > 3000) {
                    problem("the finale did not end for both (Dev "
                            + Story.endingName(ma) + ", Friend " + Story.endingName(mb) + ")");
                    next("done (finale timeout)");
                }
            }
            case 13 -> {
                // The 60-tick wait gives the ending shots time to be sent before finish.
                if (s == 60) finish(server);
            }
            default -> { }
        }
    }

    /**
     * Counts living entities tagged "dexter_copy" in the level.
     */
    private static int copies(ServerLevel level) {
        int n = 0;
        for (var e : level.m_8583_())
            if (e.m_6084_() && e.m_19880_().contains("dexter_copy")) n++;
        return n;
    }

    /**
     * Called from the last phase, on an exception, and on the reconnect timeout. Each of these
     * leads to the same halt 100 ticks later.
     */
    private static void finish(MinecraftServer server) {
        log("==== RESULT: max story dogs {}, max Dexters {}, max returned dogs {}, problems {}",
                maxDogs, maxDexters, maxProdigal, PROBLEMS.size());
        for (String p : PROBLEMS) log("  - {}", p);
        // Every connected player is sent a "#quit" chat line before the server halts.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.m_213846_(Component.m_237113_("#quit"));
        }
        // 99 matches no phase, so the script would do nothing even if run were called again.
        step = 99;
        haltAt = t + 100;
    }
}
