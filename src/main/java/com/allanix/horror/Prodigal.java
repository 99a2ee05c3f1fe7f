package com.allanix.horror;

import com.allanix.ai.behavior.ChaseBehavior;
import com.allanix.ai.behavior.RetreatBehavior;
import com.allanix.ai.behavior.WatchBehavior;
import com.allanix.entity.DexterEntity;
import com.allanix.entity.DexterPose;
import com.allanix.entity.MimicDog;
import com.allanix.network.DexterNetwork;
import com.allanix.network.FxPacket;
import com.allanix.persistence.PlayerMemory;
import com.allanix.pet.PetBrain;
import com.allanix.registry.ModEntities;
import com.allanix.sound.DexterSounds;
import com.allanix.sound.SoundDirector;
import com.allanix.voice.Mimic;
import com.allanix.world.HomeLayout;
import com.allanix.world.SpotFinder;

import java.util.List;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * The prodigal encounter: a dog named Muffin turns up at the player's door. It is either a real dog
 * or a Dexter impostor wearing the breed, who after a while reveals himself.
 */
public final class Prodigal {
    private Prodigal() {}

    /**
     * Every dog spawned here carries TAG plus exactly one of IMPOSTOR or REAL. tick and wrongness
     * recognise dogs only by these exact strings.
     */
    public static final String TAG = "dexter_prodigal";
    public static final String IMPOSTOR = TAG + "_impostor";
    public static final String REAL = TAG + "_real";

    /** Returns true if a dog was actually spawned. */
    public static boolean arrive(HorrorDirector d, ServerPlayer p) {
        PlayerMemory m = d.memory(p);
        ServerLevel level = d.level();
        // The porch: outside the first door of the house, or a spot a few blocks from home
        HomeLayout l = d.layout(m);
        Vec3 at = null;
        // The first door in the layout always wins. The home search, 2 to 5 blocks out with 30
        // attempts, runs only when there is no layout or it has no doors.
        if (l != null && !l.doors.isEmpty()) {
            at = l.doors.get(0).outsideStand();
        } else if (m.home != null) {
            at = SpotFinder.find(level, new SpotFinder.Query(Vec3.m_82512_(m.home)).dist(2.0, 5.0).attempts(30), d.random()).orElse(null);
        }
        // The limit is 80 * 80 = 6400. When no spot was found or this check fails, nothing is
        // spawned and false is returned.
        if (at == null || p.m_20238_(at) > 80 * 80) {
            return false;     // no porch, no dog
        }

        MimicDog dog = ModEntities.MIMIC_DOG.get().m_20615_(level);
        if (dog == null) {
            return false;
        }
        dog.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, SpotFinder.yawTo(at, p.m_20182_()), 0);
        dog.m_21828_(p);                             // tamed to the player straight away
        dog.m_6593_(Component.m_237113_("Muffin"));
        dog.m_30397_(DyeColor.RED);
        dog.m_21530_();
        dog.m_21839_(true);
        dog.m_21837_(true);                          // sit and stay
        dog.m_20049_(TAG);
        boolean impostor = d.random().m_188499_();
        // The impostor or real choice is fixed here by tag, and everything later reads it back
        // from the tag.
        dog.m_20049_(impostor ? IMPOSTOR : REAL);

        level.m_7967_(dog);

        // Six calls at the door, six seconds apart, while he is alive and tame
        for (int i = 1; i <= 6; i++) {
            // Delays are 120, 240, ... 720 ticks, so the calls come at 6, 12 ... 36 seconds. The
            // check runs at call time, so a dog that has died or stopped being tame stays silent.
            d.schedule(120L * i, () -> {
                if (dog.m_6084_() && dog.m_21827_()) {
                    dog.m_5496_(SoundEvents.f_12625_, 1.0F, 1.0F);
                }
            });
        }
        return true;
    }

    /** At night, gives nearby impostors owned by the player a chance to reveal themselves. */
    public static void tick(HorrorDirector d, ServerPlayer p, PlayerMemory m, PlayerContext pc, long tick) {
        // Runs only on every 40th director tick, which is every 2 seconds at the 20 ticks per second
        // the schedules assume.
        if (!pc.night || tick % 40 != 0) {
            return;
        }
        ServerLevel level = d.level();
        List<MimicDog> dogs = level.m_6443_(MimicDog.class, p.m_20191_().m_82400_(12.0),
                x -> x.m_6084_() && x.m_19880_().contains(IMPOSTOR) && p.m_20148_().equals(x.m_21805_()));
        for (MimicDog dog : dogs) {
            // 3600 ticks is 3 minutes at that rate.
            if (dog.f_19797_ < 3600) {
                continue;         // they act normal for a while first
            }
            // reveal adds this tag first, so a dog whose four-second reveal is still running is
            // not picked again.
            if (dog.m_19880_().contains("dexter_revealing")) {
                continue;
            }
            // Each eligible dog has a 1 in 8 chance per check. Returning after the first reveal
            // caps it at one reveal per check.
            if (d.random().m_188503_(8) == 0) {
                reveal(d, p, dog);
                return;
            }
        }
    }

    public static void reveal(HorrorDirector d, ServerPlayer p, MimicDog dog) {
        // Tagged before anything is scheduled, so tick skips this dog from now on.
        dog.m_20049_("dexter_revealing");
        ServerLevel level = d.level();

        // Phase 1 (0s): the dog freezes and its eyes show
        PetBrain.act(dog, PetBrain.Kind.FREEZE, p, 120, null);
        dog.showEyes(100);

        // Phase 2 (+1.5s): it stands upright, screams and its joints crack
        d.schedule(30L, () -> {
            if (dog.m_6084_()) {
                dog.setUpright(60);
                dog.scream(60, 1.0F);
                dog.m_5496_(DexterSounds.JOINTS.get(), 1.0F, 0.9F);
            }
        });

        // Phase 3: the world's sound drops out; at +0.75s a mimicked voice plays from the dog, or a low dog sound if none plays
        DexterNetwork.fx(p, FxPacket.Type.SOUND_VACUUM, 160, 0.8F);
        // 15 ticks fires before phase 2's 30, so the voice plays while the dog is still frozen.
        d.schedule(15L, () -> {
            if (!Mimic.play(level, dog.m_146892_(), p.m_20148_(), 0.8F, 20, false)) {
                dog.m_5496_(SoundEvents.f_12625_, 1.0F, 0.5F);
            }
        });

        // Phase 4 (+2.5s): entity event and the sound of bones
        d.schedule(50L, () -> {
            level.m_7605_(dog, (byte) 8);
            SoundDirector.world(level, dog.m_20182_(), DexterSounds.BONES, 1.0F, 0.8F);
        });

        // Phase 5 (+4s): the dog breaks apart into block particles and Dexter rises in its place
        d.schedule(80L, () -> {
            // The dog may have died during the four seconds. In that case no particles appear and
            // Dexter does not rise.
            if (!dog.m_6084_()) {
                return;
            }
            // The position is read before m_146870_, so the particles and Dexter both use the
            // dog's last spot.
            Vec3 at = dog.m_20182_();
            dog.m_146870_();
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50330_.m_49966_()),
                    at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 40, 0.35, 0.3, 0.35, 0.1);
            DexterEntity body = d.manifest(p, at, b -> new WatchBehavior(b)
                    .poses(DexterPose.TRANSFORM_RISE, DexterPose.TRANSFORM_RISE)
                    .lifetime(80).seenBudget(80).vanishOnLookAway(false)
                    .tooClose(1.0).eyeshine(true));
            SoundDirector.world(level, at, DexterSounds.STINGER, 1.2F, 1.0F);
            DexterNetwork.fx(p, FxPacket.Type.ANALOG, 60, 0.7F);
            if (body != null) {
                // 82 is two more than the lifetime of 80 given to the WatchBehavior above.
                d.schedule(82L, () -> {
                    if (body.m_6084_()) {
                        // Chase unless the difficulty is peaceful; otherwise retreat
                        boolean hunt = level.m_46791_() != Difficulty.PEACEFUL;
                        body.setBehavior(hunt ? new ChaseBehavior(body, 400, 1, 1)
                                : new RetreatBehavior(body, p.m_20182_()));
                        if (hunt) {
                            d.memory(p).chases++;
                        }
                    }
                });
            }
        });
    }

    /** Wrongness level for a dog: fixed for prodigals, otherwise the given normal value. */
    public static int wrongness(MimicDog dog, int normal) {
        // IMPOSTOR is checked before REAL. A dog with neither tag keeps the caller's value.
        if (dog.m_19880_().contains(IMPOSTOR)) {
            return 3;
        }
        if (dog.m_19880_().contains(REAL)) {
            return 0;
        }
        return normal;
    }
}
