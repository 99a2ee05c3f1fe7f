package com.allanix.voice;

import com.allanix.DexterMod;
import com.allanix.ai.behavior.ChaseBehavior;
import com.allanix.ai.behavior.RetreatBehavior;
import com.allanix.ai.behavior.StalkBehavior;
import com.allanix.ai.behavior.WatchBehavior;
import com.allanix.config.DexterConfig;
import com.allanix.entity.DexterEntity;
import com.allanix.entity.MimicDog;
import com.allanix.horror.DexterState;
import com.allanix.horror.HorrorDirector;
import com.allanix.horror.PlayerContext;
import com.allanix.horror.Story;
import com.allanix.network.DexterNetwork;
import com.allanix.network.FxPacket;
import com.allanix.persistence.PlayerMemory;
import com.allanix.pet.PetBrain.Kind;
import com.allanix.pet.PetStory;
import com.allanix.sound.DexterSounds;
import com.allanix.sound.SoundDirector;
import com.allanix.world.SpotFinder;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** Applies parsed voice commands to the dog (if nearby) and to Dexter (rarely). */
public final class VoiceHandler {
    private VoiceHandler() {}

    /** A player typed commands in chat. Returns true if any command was recognised. */
    public static boolean onChat(ServerPlayer p, String text) {
        if (!DexterConfig.CHAT_COMMANDS.get()) return false;
        EnumSet<VoiceCommand> cmds = VoiceParser.parse(text);
        if (cmds.isEmpty()) return false;
        // Chat sends zero seconds and zero peak with fromVoice false. The attract and toast branch
        // is therefore always skipped for typed text.
        onHeard(p.f_8924_, p.m_20148_(), cmds, text, 0f, 0f, false);
        return true;
    }

    /** Shared entry point for spoken and typed commands. Only speech ({@code fromVoice = true})
     * lasting long enough can attract Dexter; chat-typed commands skip those reactions. */
    public static void onHeard(MinecraftServer server, UUID id, EnumSet<VoiceCommand> cmds,
                               String text, float seconds, float peak, boolean fromVoice) {
        ServerPlayer p = server.m_6846_().m_11259_(id);
        HorrorDirector d = HorrorDirector.getIfRunning();
        // The command is dropped if the director isn't running, the player is elsewhere, or Dexter
        // is off. onChat has already returned true by then.
        if (p == null || d == null || p.m_9236_() != d.level() || !DexterConfig.DEXTER_ENABLED.get()) return;
        PlayerMemory m = d.memory(p);

        // Speech of 0.2 seconds or less neither attracts nor counts toward the toast. Speech with
        // no recognised command still gets here, then returns below.
        if (fromVoice && seconds > 0.2f) {
            // Speaking in the dark draws attention.
            attract(d, p, m, seconds, peak);
            // One-time toast once Mimic counts three or more for this player.
            if ((m.storyBeats & 0x2000) == 0 && Mimic.count(id) >= 3) {
                // The bit is set before scheduling, so the toast is queued only once per player,
                // even if speech repeats before it fires.
                m.storyBeats |= 0x2000;
                d.schedule(400L, () -> DexterNetwork.fx(p, FxPacket.Type.TOAST, 1, 0f));
            }
        }
        if (cmds.isEmpty()) return;
        if (DexterConfig.debug()) DexterMod.LOGGER.info("[dexter] {} said '{}' -> {}", p.m_36316_().getName(), text, cmds);

        // Only the primary command is acted on; any others in the set are ignored.
        VoiceCommand c = VoiceParser.primary(cmds);

        // An active finale may consume the command; if it does, the dog doesn't also obey.
        if (d.activeEvent() instanceof com.allanix.horror.events.impl.FinaleEvents.FinaleActive finale
                && finale.onCommand(p, c)) {
            return;
        }

        // The story pet during the pet stage, otherwise this player's own tamed dog nearby.
        Wolf dog = m.petStage == 1 ? PetStory.pet(d.level(), m) : keptDog(p);
        if (m.petStage == 1 || dog != null) {
            if (dog == null || dog.m_20270_(p) >= 40f) return;  // too far to hear
            PlayerContext pc = d.context(p);
            // Worked example: with obedience 0.8, a wild dog at night gets 0.8 × 0.55 × 0.85 =
            // 0.374.
            float obey = DexterConfig.VOICE_OBEDIENCE.get().floatValue()
                    * (dog.m_21824_() ? 1f : 0.55f)              // wild things don't know their name
                    * (pc != null && pc.night ? 0.85f : 1f);     // and at night it listens less
            // The roll is made now, but the reaction runs 6 to 19 ticks later, using this result.
            boolean obeys = d.random().m_188501_() < obey;
            d.schedule(6 + d.random().m_188503_(14), () -> dog(d, p, m, dog, c, obeys));
        } else if (!PetStory.dogPhase(d, m) && m.state != DexterState.DORMANT) {
            dexter(d, p, m, c);     // no dog: you talk to the darkness and it occasionally answers
        }
    }

    /** The dog's reaction, run after a short delay. */
    private static void dog(HorrorDirector d, ServerPlayer p, PlayerMemory m, Wolf w,
                            VoiceCommand c, boolean obeys) {
        // The story is in charge of the dog while it is frozen or sulking:
        var cur = com.allanix.pet.PetBrain.action(w);
        // The dog's state is checked again here because up to 19 ticks may have passed since the
        // command. A dead dog, the story pet outside stage 1, or a FREEZE or SULK action in
        // progress all drop the command silently.
        if (!w.m_6084_() || (m.petStage != 1 && com.allanix.pet.PetBrain.isPet(w))
                || (cur != null && isStoryAction(cur))) return;
        if (d.now() < m.petDeafUntil) return;   // it's decided you're not worth listening to for now

        RandomSource r = d.random();
        switch (c) {
            case SIT, DOWN, STAY -> {
                if (!obeys) { com.allanix.pet.PetBrain.act(w, Kind.TILT, p, 30, null); break; }
                if (w.m_21824_()) {
                    com.allanix.pet.PetBrain.clear(w);
                    w.m_21573_().m_26573_();
                    w.m_6710_(null);
                    w.m_21839_(true);
                    w.m_21837_(true);
                } else {
                    // Wild: it doesn't know what you want — but it does hold still and look at you.
                    com.allanix.pet.PetBrain.act(w, Kind.STARE, p, 120, null);
                }
            }
            case COME, FOLLOW -> {
                if (!obeys) {
                    if (r.m_188499_()) com.allanix.pet.PetBrain.act(w, Kind.TILT, p, 35, null);
                    break;
                }
                // The stored action is cleared first so it doesn't override the standing-up below.
                com.allanix.pet.PetBrain.clear(w);   // so follow/stay behaviour turns back on
                w.m_21839_(false);
                w.m_21837_(false);
                // A tame dog follows on its own once it stands up; otherwise it walks over.
                if (c == VoiceCommand.COME || !w.m_21824_())
                    com.allanix.pet.PetBrain.act(w, Kind.COME, p, 240, null);
            }
            case SPEAK -> {
                if (!obeys) { com.allanix.pet.PetBrain.act(w, Kind.STARE, p, 80, null); break; }
                // This 12% chance exists only once petNightSeen is set.
                if (r.m_188501_() < 0.12f && m.petNightSeen) {
                    // It learned this one in the dark.
                    w.m_5496_(SoundEvents.f_12620_, 0.6f, 1.6f);
                    SoundDirector.world(d.level(), w.m_20182_(), DexterSounds.WHINE, 0.5f, 1.3f);
                } else {
                    // The pitch varies by ±0.075 around 1.0.
                    w.m_5496_(SoundEvents.f_12617_, 1.2f, 1.0f + (r.m_188501_() - 0.5f) * 0.15f);
                    d.schedule(8L, () -> w.m_5496_(SoundEvents.f_12617_, 1.2f, 1.05f));
                }
            }
            case GOOD, NAME -> {
                // A dog that has gone wrong may grin at praise.
                if (c == VoiceCommand.GOOD && w instanceof MimicDog md
                        && (md.face() == MimicDog.FACE_PUPPY || (md.wrongness() >= 2 && r.m_188503_(3) == 0)))
                    md.grin(34);
                d.level().m_7605_(w, (byte) 7);  // heart particles
                w.m_5496_(SoundEvents.f_12622_, 1f, 1f);
                // Zoomies need GOOD, a tame MimicDog and a coin flip. NAME always ends in a tilt.
                if (c == VoiceCommand.GOOD && w instanceof MimicDog md && w.m_21824_() && r.m_188499_())
                    md.zoomies();
                else com.allanix.pet.PetBrain.act(w, Kind.TILT, p, 40, null);
            }
            case BAD -> {
                // Sometimes it takes it badly: a scream and a growl, then the wrong face again.
                if (w instanceof MimicDog md && (md.face() == MimicDog.FACE_PUPPY || (md.wrongness() >= 2 && r.m_188503_(4) == 0))) {
                    // The face is read before the scream. It is restored to FACE_PUPPY only if it
                    // was already FACE_PUPPY.
                    boolean puppyFace = md.face() == MimicDog.FACE_PUPPY;
                    md.scream(9, 0.6f);
                    SoundDirector.world(d.level(), w.m_20182_(), DexterSounds.GROWL, 0.6f, 0.7f);
                    if (puppyFace) d.schedule(10L, () -> md.setFace(MimicDog.FACE_PUPPY, 100));
                    // The break skips the ordinary scolding reaction.
                    break;
                }
                w.m_5496_(SoundEvents.f_12625_, 1f, 0.95f);
                // A disobeying dog still whimpers but doesn't stare.
                if (obeys) com.allanix.pet.PetBrain.act(w, Kind.STARE, p, 100, null);
            }
            case GO_AWAY -> {
                // away may return null when no point is found; the dog then stares instead.
                Vec3 at = obeys ? PetBrainAccess.away(d, p, 12, 18) : null;
                if (at != null) com.allanix.pet.PetBrain.act(w, Kind.LEAVE, p, 500, at);
                else com.allanix.pet.PetBrain.act(w, Kind.STARE, p, 160, null);  // it just stares; no
            }
            case ATTACK -> {
                // Goes for the nearest hostile mob, if there is one.
                Monster mob = obeys ? nearestMonster(p, 16) : null;
                if (mob != null) {
                    com.allanix.pet.PetBrain.clear(w);
                    w.m_21839_(false);
                    w.m_21837_(false);
                    w.m_6710_(mob);
                    w.m_5496_(SoundEvents.f_12619_, 1f, 0.9f);
                } else com.allanix.pet.PetBrain.act(w, Kind.TILT, p, 30, null);
            }
            case FETCH -> {
                // Runs off and comes back with some random item.
                Vec3 at = (obeys && r.m_188501_() < 0.7f) ? PetBrainAccess.away(d, p, 10, 16) : null;
                if (at != null) {
                    // Bound 5 gives five equally likely items; default covers only 4.
                    Item stick = switch (r.m_188503_(5)) {
                        case 0 -> Items.f_42500_; case 1 -> Items.f_42398_; case 2 -> Items.f_42402_;
                        case 3 -> Items.f_42583_; default -> Items.f_42649_;
                    };
                    com.allanix.pet.PetBrain.act(w, Kind.FETCH, p, 600, at, List.of(new ItemStack(stick)));
                } else com.allanix.pet.PetBrain.act(w, Kind.STARE, p, 100, null);
            }
            case TRICK -> {
                // A spin, then hearts.
                if (obeys) {
                    com.allanix.pet.PetBrain.act(w, Kind.SPIN, p, 30, null);
                    d.schedule(18L, () -> { d.level().m_7605_(w, (byte) 7); w.m_5496_(SoundEvents.f_12622_, 1f, 1.1f); });
                } else com.allanix.pet.PetBrain.act(w, Kind.TILT, p, 30, null);
            }
            case WOOD -> {
                // "Go get wood": it brings back a stack of the log type nearest to where it went.
                Vec3 at = obeys ? PetBrainAccess.away(d, p, 12, 20) : null;
                if (at != null) com.allanix.pet.PetBrain.act(w, Kind.FETCH, p, 900, at,
                        List.of(new ItemStack(nearestLog(d.level(), BlockPos.m_274446_(at)), 16 + r.m_188503_(17))));
                else com.allanix.pet.PetBrain.act(w, Kind.TILT, p, 30, null);
            }
            case ORE -> {
                // Leads the player towards the nearest ore it can find.
                BlockPos ore = obeys ? nearestOre(d.level(), p.m_20183_()) : null;
                if (ore != null) {
                    com.allanix.pet.PetBrain.act(w, Kind.GUIDE, p, 1200, Vec3.m_82539_(ore));
                    w.m_5496_(SoundEvents.f_12617_, 1f, 1f);
                } else {
                    w.m_5496_(SoundEvents.f_12625_, 1f, 1f);
                    com.allanix.pet.PetBrain.act(w, Kind.TILT, p, 30, null);
                }
            }
            case WHO -> {
                // It growls at some point off in the distance.
                Vec3 at = PetBrainAccess.away(d, p, 20, 30);
                if (at != null) com.allanix.pet.PetBrain.act(w, Kind.GROWL_AT, p, 120, at);
            }
            default -> {}
        }
    }

    /** Item of the nearest log block, or oak logs if none is close. */
    private static Item nearestLog(ServerLevel lvl, BlockPos around) {
        // The search is around the fetch destination, not the player, so the log type follows
        // where the dog went.
        var found = BlockPos.m_121930_(around, 12, 8,
                bp -> lvl.m_8055_(bp).m_204336_(BlockTags.f_13106_));
        return found.map(bp -> lvl.m_8055_(bp).m_60734_().m_5456_()).orElse(Items.f_41837_);
    }

    /** Nearest ore it'll point at, checking one ore tag before falling back to another. */
    @Nullable private static BlockPos nearestOre(ServerLevel lvl, BlockPos around) {
        var hit = BlockPos.m_121930_(around, 24, 16,
                bp -> lvl.m_8055_(bp).m_204336_(BlockTags.f_144258_));
        // The second tag is searched, in a smaller area, only when the first finds nothing.
        if (hit.isEmpty()) hit = BlockPos.m_121930_(around, 20, 12,
                bp -> lvl.m_8055_(bp).m_204336_(BlockTags.f_144262_));
        return hit.map(BlockPos::m_7949_).orElse(null);
    }

    /** Nearest living tamed MimicDog owned by the player that isn't the story pet. */
    @Nullable
    private static Wolf keptDog(ServerPlayer p) {
        // The box is inflated by 40, matching the 40-block hearing check in onHeard. Corner hits
        // farther than 40 are filtered there.
        return p.m_9236_().m_6443_(MimicDog.class,
                        p.m_20191_().m_82400_(40),
                        w -> w.m_6084_() && w.m_21824_() && p.m_20148_().equals(w.m_21805_())
                                && !com.allanix.pet.PetBrain.isPet(w))
                .stream().min(java.util.Comparator.comparingDouble(w -> w.m_20280_(p))).orElse(null);
    }

    /** Actions the story drives; commands don't interrupt them. */
    private static boolean isStoryAction(com.allanix.pet.PetBrain.Action a) {
        return a.kind() == Kind.FREEZE || a.kind() == Kind.SULK;
    }

    @Nullable
    private static Monster nearestMonster(ServerPlayer p, double r) {
        return p.m_9236_().m_6443_(Monster.class, p.m_20191_().m_82400_(r), LivingEntity::m_6084_)
                .stream().min(java.util.Comparator.comparingDouble(e -> e.m_20280_(p))).orElse(null);
    }

    private static void dexter(HorrorDirector d, ServerPlayer p, PlayerMemory m, VoiceCommand c) {
        RandomSource r = d.random();
        DexterEntity dex = d.dexter();
        PlayerContext pc = d.context(p);
        boolean dark = pc != null && (pc.night || Story.dim(pc));
        // With obedience 1.0, Dexter sits or retreats 55% of the time and comes 44% of the time
        // (0.55 × 0.8).
        float obey = DexterConfig.VOICE_OBEDIENCE.get().floatValue() * 0.55f;

        // Dexter is close, watching this player and not chasing: he reacts, and only sometimes obeys.
        if (dex != null && dex.m_6084_() && dex.focus() == p && dex.m_20270_(p) < 56f
                && !(dex.getBehavior() instanceof ChaseBehavior)) {
            switch (c) {
                case SIT, DOWN, STAY -> {
                    if (r.m_188501_() < obey) dex.setBehavior(new WatchBehavior(dex)
                            .poses(com.allanix.entity.DexterPose.SIT, com.allanix.entity.DexterPose.SIT)
                            .lifetime(200).seenBudget(200).vanishOnLookAway(false).tooClose(3).eyeshine(dark));
                    else tilt(dex, dark);   // "no."
                }
                case COME, FOLLOW -> {
                    if (r.m_188501_() < obey * 0.8f) dex.setBehavior(new StalkBehavior(dex, 3.0, 120));
                    else tilt(dex, dark);
                }
                case SPEAK -> {
                    // Answers in the player's own voice if it can, otherwise a whine.
                    if (!Mimic.play(d.level(), dex.m_146892_(), p.m_20148_(), 0.9f, 32f, false))
                        SoundDirector.world(d.level(), dex.m_20182_(), DexterSounds.WHINE, 1.0f, 0.75f);
                }
                case GOOD, NAME -> {
                    tilt(dex, dark);
                    SoundDirector.world(d.level(), dex.m_20182_(), DexterSounds.WHINE, 0.8f, 0.9f);
                    // Only GOOD builds trust; NAME just gets the tilt and whine.
                    if (c == VoiceCommand.GOOD) m.addTrust(2f);
                }
                case BAD, GO_AWAY -> {
                    if (r.m_188501_() < obey) dex.setBehavior(new RetreatBehavior(dex, p.m_20182_()));
                    else {
                        dex.setBehavior(new WatchBehavior(dex)
                                .poses(com.allanix.entity.DexterPose.LOW_GROWL, com.allanix.entity.DexterPose.LOW_GROWL)
                                .lifetime(120).seenBudget(120).vanishOnLookAway(false).tooClose(3).eyeshine(true));
                        SoundDirector.world(d.level(), dex.m_20182_(), DexterSounds.GROWL, 0.9f, 0.7f);
                        // Refusing BAD or GO_AWAY raises aggression by 3.
                        m.addAggression(3f);
                    }
                }
                case ATTACK -> {
                    SoundDirector.world(d.level(), dex.m_20182_(), DexterSounds.GROWL, 0.7f, 0.6f);
                }
                case FETCH, TRICK, WOOD, ORE, WHO -> {
                    SoundDirector.world(d.level(), dex.m_20182_(), DexterSounds.BREATH, 0.6f, 0.8f);
                }
                default -> {}
            }
            // Returning here keeps the distant answer from also playing while Dexter is close and
            // watching.
            return;
        }

        // ...and, sometimes, something answers from a hidden spot in the dark a few seconds later.
        boolean calling = c == VoiceCommand.NAME || c == VoiceCommand.COME
                || c == VoiceCommand.WHO  || c == VoiceCommand.SPEAK;
        long now = d.now();
        // The answer needs no Dexter entity at all, no active event, the dormant period over, the
        // cooldown clear, and a 45% roll.
        if (calling && dark && dex == null && d.activeEvent() == null
                && now >= d.data().dormantUntil
                && !m.onCooldown("voice_answer", now) && r.m_188501_() <= 0.45f) {
            // The cooldown and interest are applied before the spot search. A failed search still
            // uses up the cooldown.
            m.cooldown("voice_answer", now, d.pacing().scaled(2_400L));
            m.addInterest(3f);
            SpotFinder.find(d.level(), new SpotFinder.Query(p.m_20182_()).dist(20, 34).observer(p).hidden().attempts(30), r)
                    .ifPresent(at -> d.schedule(30 + r.m_188503_(40), () -> {
                        // The player may have died during the delay.
                        if (!p.m_6084_()) return;
                        // Usually the player's own voice comes back; otherwise a whine or a cry for help.
                        if (r.m_188501_() < 0.65f
                                && Mimic.play(d.level(), at.m_82520_(0, 1.2, 0), p.m_20148_(), 0.92f, 48f, false))
                            return;
                        SoundDirector.world(d.level(), at, r.m_188499_() ? DexterSounds.WHINE : DexterSounds.MIMIC_HELP, 0.9f, 0.9f);
                    }));
            // sometimes he answers "come" by coming
            if (c == VoiceCommand.COME && r.m_188501_() < 0.35f) {
                // The delay is 20 × (5 to 9), i.e. 100 to 180 ticks. Dexter's absence and the free
                // event slot are rechecked when it fires, since either may have changed.
                d.schedule(20L * (5 + r.m_188503_(5)), () -> { if (p.m_6084_() && d.dexter() == null && d.activeEvent() == null) d.forceEvent("approach", p); });
            }
        }
    }

    private static void tilt(DexterEntity dex, boolean dark) {
        var tilt = dex.m_217043_().m_188499_() ? com.allanix.entity.DexterPose.HEAD_TILT_LEFT
                                               : com.allanix.entity.DexterPose.HEAD_TILT_RIGHT;
        dex.setBehavior(new WatchBehavior(dex).poses(tilt, tilt)
                .lifetime(100).seenBudget(100).vanishOnLookAway(false).tooClose(3).eyeshine(dark));
    }

    /** Speaking in the dark raises interest and may pull the next event closer. */
    private static void attract(HorrorDirector d, ServerPlayer p, PlayerMemory m, float seconds, float peak) {
        // These are the same gates the answering branch respects: no reaction during the dog phase
        // or while dormant.
        if (!DexterConfig.VOICE_ATTRACTS.get() || PetStory.dogPhase(d, m) || m.state == DexterState.DORMANT) return;
        PlayerContext pc = d.context(p);
        if (pc == null || !(pc.night || Story.dim(pc))) return;
        // Interest is capped at 2.5 however long the speech lasts.
        m.addInterest(Math.min(2.5f, seconds));
        long now = d.now();
        // Loud and sustained -> sometimes bring the next event forward.
        if (peak > 0.3f && seconds > 0.7f && d.activeEvent() == null && d.random().m_188501_() < 0.25f) {
            // Math.min only ever pulls the next event earlier. 20 × (6 to 15) puts it 120 to 300
            // ticks ahead at most.
            d.pacing().nextEventAt = Math.min(d.pacing().nextEventAt, now + 20L * (6 + d.random().m_188503_(10)));
        }
    }

    /** Picks a point away from the player for the dog to head to. */
    private static final class PetBrainAccess {
        /**
         * This may return null; every caller falls back to another reaction.
         */
        static Vec3 away(HorrorDirector d, ServerPlayer p, double min, double max) {
            return com.allanix.pet.PetBrain.awayPoint(d.level(), p, min, max, d.random());
        }
    }
}
