/*
 * Runs a fixed sequence of timed story beats against the story clock, firing at most one beat per
 * evaluation cycle. tick is called with the online players and the current game time. It scales
 * each beat's minute by the story length relative to 90 minutes and skips beats whose bit is
 * already set in beatsDone. A due beat is then either marked done without running (too late, story
 * ended, or pet phase passed), held until it is safe, or run. Before each scan, hush may send a
 * sound-vacuum effect to every player shortly before big beats or the finale, and sometimes with
 * nothing following. The static fields lastBeat, HUSHED and nextFalseHush carry state between
 * calls, and reset restores them.
 */
package com.allanix.horror;

import com.allanix.entity.MimicDog;
import com.allanix.horror.events.impl.ShortEvents;
import com.allanix.network.DexterNetwork;
import com.allanix.network.FxPacket;
import com.allanix.persistence.PlayerMemory;
import com.allanix.pet.DogMemes;
import com.allanix.pet.PetBrain;
import com.allanix.pet.PetStory;
import com.allanix.registry.ModItems;
import com.allanix.sound.DexterSounds;
import com.allanix.sound.SoundDirector;
import com.allanix.world.HomeLayout;
import com.allanix.world.WorldEffects;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Timed story beats, fired in order once their minute is reached.
 *  Dog beats run during the pet phase; the others wait while another event is active. */
public final class StoryBeats {

    /**
     * A runner returns true when the beat counts as done; false leaves its bit clear so tick
     * retries on a later cycle. lastChance is true only in the final stretch of the beat's window.
     */
    private interface Run {
        boolean run(HorrorDirector d, ServerPlayer p, boolean lastChance);
    }

    /**
     * minute is on a 90-minute scale and is multiplied by k in tick; dog beats run only while
     * petStage is 1 and are aimed at the dog's player.
     */
    private record Beat(String id, float minute, boolean dog, Run run) {}

    /**
     * A beat's list index is its bit in beatsDone, so the list must stay within 64 entries, and
     * reordering or inserting entries remaps saved progress. tick stops at the first pending beat
     * not yet due, so minutes must rise along the list. Some runners fall back when last is true:
     * prodigal counts as done if there is no home, voice_door tries two other events, and whisper
     * simply completes.
     */
    private static final List<Beat> BEATS = List.of(
            new Beat("dog_eyes",     4f, true,  (d, p, last) -> dogEyes(d, p)),
            new Beat("dog_jealous",  6f, true, DogMemes::kitten),
            new Beat("dog_jerry",    8.5f, true, DogMemes::jerry),
            new Beat("dog_stands",  11f, true, DogMemes::stand),
            new Beat("dog_copies",  13.5f, true, DogMemes::copies),
            new Beat("dog_howl",    16f, true, (d, p, last) -> dogHowl(d, p)),
            new Beat("dog_fur",     18.5f, true, (d, p, last) -> dogFur(d, p)),
            new Beat("sign",        25f, false, (d, p, last) -> d.forceEvent("sign", p)),
            new Beat("fake_death",  29f, false, (d, p, last) -> { ShortEvents.fakeDeath(p); return true; }),
            new Beat("first_chase", 33f, false, StoryBeats::firstChase),
            new Beat("doppelganger",37f, false, (d, p, last) -> d.forceEvent("doppelganger", p)),
            new Beat("fake_join",   41f, false, (d, p, last) -> d.forceEvent("fake_join", p)),
            new Beat("house_visited",45f, false, StoryBeats::houseVisited),
            new Beat("prodigal",    49f, false, (d, p, last) -> Prodigal.arrive(d, p)
                    || (last && d.memory(p).home == null)),
            new Beat("chat_whisper",53f, false, (d, p, last) -> d.forceEvent("chat_whisper", p)),
            new Beat("voice_door",  57f, false, (d, p, last) -> d.forceEvent("voice_door", p)
                    || (last && (d.forceEvent("voice_mimic", p)
                    || d.forceEvent("whisper_behind", p)))),
            new Beat("doppelganger_2", 62f, false, (d, p, last) -> d.forceEvent("doppelganger", p)),
            new Beat("note",        66f, false, (d, p, last) -> note(d, p)),
            new Beat("jumpscare",   70f, false, (d, p, last) -> d.forceEvent("jumpscare", p)),
            new Beat("whisper",     75f, false, (d, p, last) -> d.forceEvent("whisper_behind", p)
                    || d.forceEvent("echo_steps", p) || last)
    );

    /**
     * Game time of the last fired beat; it starts far in the past so the gap check in tick passes
     * on the first call.
     */
    private static long lastBeat = -100_000;
    /**
     * Ids that already received a hush, so each big beat and the finale get one vacuum until
     * reset.
     */
    private static final Set<String> HUSHED = new HashSet<>();
    /**
     * These beats get a hush beforehand and, after firing, a pacing postponement of 120 rather
     * than 60 scaled seconds.
     */
    private static final Set<String> BIG = Set.of("dog_jealous", "dog_jerry",
            "dog_copies", "first_chase", "doppelganger", "prodigal", "voice_door",
            "doppelganger_2", "jumpscare");
    /**
     * Story tick after which a false hush may occur; 36000 ticks is minute 30 on the
     * 1200-ticks-per-minute clock used in tick.
     */
    private static long nextFalseHush = 36_000L;

    private StoryBeats() {}

    public static void tick(HorrorDirector d, List<ServerPlayer> players, long now) {
        float k = Story.minutes(d) / 90f;   // story length relative to 90 minutes
        // Minimum gap between beats is (long)(100*k) seconds in ticks: k=1 for a 90-minute story
        // gives 2000 ticks, and a 45-minute story (k=0.5) gives 1000.
        if (!Story.on(d) || players.isEmpty() || now - lastBeat < 20L * (long) (100 * k)) return;
        // Evaluation happens only on story ticks that are multiples of 100, i.e. every twelfth of
        // a story minute.
        if (d.data().storyTicks % 100 != 0) return;
        float minute = d.data().storyTicks / 1200f;
        hush(d, players, now, k, minute);

        for (int i = 0; i < BEATS.size(); i++) {
            Beat b = BEATS.get(i);
            long bit = 1L << i;
            if ((d.data().beatsDone & bit) != 0) continue;
            float at = b.minute * k;
            // Because the scan runs in list order, a later beat never fires ahead of an earlier
            // pending one.
            if (minute < at) return;                          // wait for the first beat due
            // The director's target is used if it is still among the players; otherwise the first
            // player is used.
            ServerPlayer p = d.target() != null && players.contains(d.target())
                    ? d.target() : players.get(0);
            if (b.dog) p = dogPlayer(d, players, p);
            PlayerMemory m = d.memory(p);
            // A beat more than 6k minutes overdue is dropped; with k=1, first_chase at 33 is
            // skipped from minute 39 on.
            boolean late = minute > at + 6f * k;
            // Dog beats need petStage 1; the others need the dog phase over and a state other than
            // DORMANT.
            boolean phase = b.dog ? m.petStage == 1 : (!PetStory.dogPhase(d, m) && m.state != DexterState.DORMANT);
            if (Story.ended(m) || late || (b.dog && m.petStage >= 2)) {
                d.data().beatsDone |= bit;
                continue;
            }
            if (!phase || d.activeEvent() != null) return;    // due but unsafe, hold
            // The fallback window runs from 4.5k to 6k minutes past due; for note at 66 with k=1
            // that is minutes 70.5 to 72.
            boolean last = minute > at + 4.5f * k;            // near the deadline: beats may fall back
            if (b.run.run(d, p, last)) {
                d.data().beatsDone |= bit;
                d.data().m_77762_();
                lastBeat = now;
                // With k=1 a big beat postpones pacing by 2400 ticks, and any other beat by 1200.
                d.pacing().postpone(now, (long)(20 * (BIG.contains(b.id) ? 120 : 60) * k));
            }
            // The method returns even after a failed run, so a beat that keeps failing blocks
            // every later beat until it succeeds or becomes late.
            return;                                          // one beat per cycle
        }
    }

    /**
     * Prefers the pet's chosen owner if online and m_20270_ to the wolf is under 48. Otherwise it
     * picks the player with the smallest m_20280_ to the wolf, starting from fallback so ties keep
     * it. With no pet, fallback is returned.
     */
    private static ServerPlayer dogPlayer(HorrorDirector d, List<ServerPlayer> players, ServerPlayer fallback) {
        Wolf wolf = PetStory.pet(d.level(), d.memory(fallback));
        if (wolf == null) return fallback;
        ServerPlayer owner = PetBrain.chosen(wolf);
        if (owner != null && players.contains(owner) && owner.m_20270_(wolf) < 48F) return owner;
        ServerPlayer best = fallback;
        for (ServerPlayer p : players) if (p.m_20280_(wolf) < best.m_20280_(wolf)) best = p;
        return best;
    }

    /**
     * Restores all static state to its initial values.
     */
    public static void reset() { lastBeat = -100_000; HUSHED.clear(); nextFalseHush = 36_000L; }

    /** Sound vacuum before a big beat; sometimes nothing follows at all. */
    private static void hush(HorrorDirector d, List<ServerPlayer> players, long now, float k, float minute) {
        // Ends up holding the last big beat in list order whose window is open. The window is the
        // 1.2k minutes before the scaled minute: with k=1, jumpscare at 70 hushes from minute 68.8
        // to 70.
        String due = null;
        for (int i = 0; i < BEATS.size(); i++) {
            Beat b = BEATS.get(i);
            float at = b.minute * k;
            if (!BIG.contains(b.id) || (d.data().beatsDone & (1L << i)) != 0) continue;
            // HUSHED.add returns false for an id already present, so a window triggers its hush
            // once.
            if (minute >= at - 1.2f * k && minute < at && HUSHED.add(b.id)) due = b.id;
        }
        // the finale gets a hush too
        float finale = Story.FINALE * Story.minutes(d);
        // The finale minute is Story.FINALE times the full story length, not the 90-minute scale
        // times k used for beats.
        if (minute >= finale - 1.2f * k && minute < finale && HUSHED.add("finale")) due = "finale";
        ServerPlayer p = players.get(0);
        // Whether the story is in a quiet state is judged from the first player's memory only.
        PlayerMemory m = d.memory(p);
        boolean gone = PetStory.dogPhase(d, m) || m.state == DexterState.DORMANT || Story.ended(m);
        // occasionally the hush leads to nothing
        if (due == null && !gone && d.data().storyTicks > nextFalseHush && d.activeEvent() == null
                && d.random().m_188503_(6) == 0) {
            // Moves the next false hush forward by whole minutes of 1200 ticks each, at least 8,
            // so false hushes stay spaced out.
            nextFalseHush = d.data().storyTicks + 1200L * (8 + d.random().m_188503_(6));
            due = "nothing";
        }
        // Every player gets the vacuum effect, and pacing is postponed by 1440 ticks so no other
        // event fills the silence.
        if (due != null && !gone) {
            for (ServerPlayer pl : players) DexterNetwork.fx(pl,
                    FxPacket.Type.SOUND_VACUUM, 1400, 0.85f);
            d.pacing().postpone(now, 24L * 60L);
        }
    }

    // --- dog beats: driven by the live pet ---

    private static boolean dogEyes(HorrorDirector d, ServerPlayer p) {
        Wolf wolf = PetStory.pet(d.level(), d.memory(p));
        // Returns false so the beat is retried when there is no pet, it is more than 14 away, or
        // its brain is busy.
        if (wolf == null || wolf.m_20270_(p) > 14 || PetBrain.busy(wolf)) return false;
        PetBrain.act(wolf, PetBrain.Kind.STARE, p, 80, null);
        if (wolf instanceof MimicDog dog) { dog.setMood(MimicDog.STARE, 60); dog.showEyes(28); }
        wolf.m_5496_(SoundEvents.f_12625_, 0.6f, 0.6f);
        return true;
    }

    private static boolean dogHowl(HorrorDirector d, ServerPlayer p) {
        Wolf wolf = PetStory.pet(d.level(), d.memory(p));
        if (wolf == null || wolf.m_20270_(p) > 24) return false;
        ServerLevel level = d.level();
        Vec3 far = PetBrain.awayPoint(level, p, 40, 60, d.random());
        // If no away point is found, a point 50 blocks along x from the player is used instead.
        if (far == null) far = p.m_20182_().m_82520_(50, 0, 0);
        PetBrain.act(wolf, PetBrain.Kind.GROWL_AT, p, 120, far);
        wolf.m_5496_(SoundEvents.f_12620_, 1.4f, 1f);
        // the same sound answers from the far point
        Vec3 answer = far;
        // answer is a separate local because far is reassigned above and a lambda may only capture
        // effectively final variables; the answering sound plays 60 ticks later at that point.
        d.schedule(60, () -> level.m_6263_(null, answer.f_82479_, answer.f_82480_, answer.f_82481_,
                SoundEvents.f_12620_, SoundSource.HOSTILE, 4f, 0.55f));
        // nearby animals run away from the wolf
        for (Animal a : level.m_6443_(Animal.class,
                wolf.m_20191_().m_82400_(20), e -> !(e instanceof Wolf))) {
            // Each non-wolf animal in the box around the wolf gets a navigation target 12 units
            // along its offset from the wolf, at speed 1.8.
            Vec3 away = a.m_20182_().m_82549_(a.m_20182_().m_82546_(wolf.m_20182_())
                    .m_82541_().m_82490_(12));
            a.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.8D);
        }
        return true;
    }

    private static boolean dogFur(HorrorDirector d, ServerPlayer p) {
        PlayerMemory m = d.memory(p);
        Wolf wolf = PetStory.pet(d.level(), m);
        // Bit 4 of petTells records that the fur fetch was already started, so a repeat counts as
        // done without acting.
        if ((m.petTells & 4) != 0) return true;   // done
        if (wolf == null || wolf.m_20270_(p) > 20 || PetBrain.busy(wolf)) return false;
        // find the fetch point first, so a failed try changes nothing
        Vec3 at = PetBrain.awayPoint(d.level(), p, 14, 22, d.random());
        if (at == null) return false;
        // The bit is set only after a fetch point exists, so a retry is still possible when none
        // was found.
        m.petTells |= 4;
        PetBrain.act(wolf, PetBrain.Kind.FETCH, p, 800, at,
                List.of(new ItemStack(Items.f_42500_),
                        new ItemStack(ModItems.PALE_FUR.get())));
        return true;
    }

    // --- plot beats ---

    private static boolean firstChase(HorrorDirector d, ServerPlayer p, boolean last) {
        PlayerMemory m = d.memory(p);
        PlayerContext pc = d.context(p);
        // The beat is considered done if any chase already happened or the difficulty is PEACEFUL.
        if (m.chases > 0 || p.m_9236_().m_46791_() == Difficulty.PEACEFUL) return true;
        // Outside the last window, the chase waits until the player is outdoors and it is night or
        // dim.
        if (!last && !(pc != null && pc.outdoors && (pc.night || Story.dim(pc)))) return false;
        return d.forceEvent("chase", p);
    }

    private static boolean houseVisited(HorrorDirector d, ServerPlayer p, boolean last) {
        PlayerMemory m = d.memory(p);
        PlayerContext pc = d.context(p);
        HomeLayout l = d.layout(m);
        // Missing layout, home or context completes the beat with no effect rather than blocking
        // later beats.
        if (l == null || m.home == null || pc == null) return true;
        // It acts only while the player sleeps or is more than 32 from home, unless the deadline
        // is near.
        if (!pc.sleeping && !(pc.distFromHome > 32) && !last) return false;
        ServerLevel level = d.level();
        // doors left open
        for (HomeLayout.Door door : l.doors) {
            BlockState s = level.m_8055_(door.lower());
            // Only wooden DoorBlock doors whose f_52727_ property is false are passed to
            // m_153165_.
            if (s.m_60734_() instanceof DoorBlock db
                    && door.wooden() && !s.m_61143_(DoorBlock.f_52727_)) {
                db.m_153165_(null, level, s, door.lower(), true);
            }
        }
        // containers rifled: a few items out, dropped nearby
        int pulled = 0;
        for (BlockPos pos : l.containers) {
            BlockEntity be = level.m_7702_(pos);
            if (!(be instanceof Container c)) continue;
            // At most 6 items are taken in total across all containers; each non-empty slot is
            // taken only on a random roll.
            for (int i = 0; i < c.m_6643_() && pulled < 6; i++) {
                ItemStack s = c.m_8020_(i);
                if (s.m_41619_() || d.random().m_188503_(3) != 0) continue;
                c.m_6836_(i, ItemStack.f_41583_);
                Vec3 at = Vec3.m_82512_(pos)
                        .m_82520_(d.random().m_188583_() * 1.5, 0.6, d.random().m_188583_() * 1.5);
                ItemEntity item = new ItemEntity(
                        level, at.f_82479_, at.f_82480_, at.f_82481_, s);
                item.m_149678_();
                level.m_7967_(item);
                pulled++;
            }
            // m_6596_ is called for every container visited, even those left unchanged.
            c.m_6596_();
            if (pulled >= 6) break;
        }
        // paw prints from the door to the bed, and fur left on the bed
        BlockPos bed = m.routine.bedPos != null ? m.routine.bedPos : m.home;
        // The paw trail is drawn only when the layout has at least one door.
        if (!l.doors.isEmpty()) WorldEffects.pawTrail(level, l.doors.get(0).outsideStand(),
                Vec3.m_82512_(bed), true, 14);
        WorldEffects.placeGift(level, Vec3.m_82512_(bed).m_82520_(0, 0.6, 0),
                List.of(new ItemStack(ModItems.PALE_FUR.get(), 2)));
        return true;
    }

    private static boolean note(HorrorDirector d, ServerPlayer p) {
        PlayerMemory m = d.memory(p);
        HomeLayout l = d.layout(m);
        // The book goes outside the first door, or near the player at a point offset by the view
        // direction scaled by 2 horizontally.
        Vec3 at = l != null && !l.doors.isEmpty()
                ? l.doors.get(0).outsideStand()
                : p.m_20182_().m_82549_(p.m_20154_().m_82542_(2, 0, 2));
        // Russian pages when the player's language starts with ru; every other or missing language
        // gets English.
        boolean ru = p.getLanguage() != null && p.getLanguage().toLowerCase().startsWith("ru");
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("title", ru ? "Если он у тебя" : "If he is with you");
        tag.m_128359_("author", "?");
        tag.m_128379_("resolved", true);
        ListTag pages = new ListTag();
        // Each page is stored as a StringTag holding the serialized literal component.
        for (String page : (ru ? NOTE_RU : NOTE_EN)) {
            pages.add(StringTag.m_129297_(Component.Serializer
                    .m_130703_(Component.m_237113_(page))));
        }
        tag.m_128365_("pages", pages);
        WorldEffects.placeGift(d.level(), at, List.of(book));
        // Two sounds follow the book, 20 and 40 ticks after it is placed.
        d.schedule(20, () -> d.level().m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                SoundEvents.f_11714_, SoundSource.BLOCKS, 1f, 0.8f));
        d.schedule(40, () -> SoundDirector.world(d.level(), at,
                DexterSounds.WHINE, 0.5f, 0.9f));
        return true;
    }

    /**
     * Five pages each; NOTE_RU and NOTE_EN tell the same text, selected per player in note.
     */
    private static final String[] NOTE_RU = {
        "Если ты это читаешь, он уже у тебя.\n\nМы взяли его щенком. Назвали Маффином. Он был хорошим псом.\n\nСлишком хорошим.",
        "Он всегда смотрел, как мы делаем. Как ходим. Как говорим.\n\nПотом из леса стали звать. Нашими голосами.",
        "Мой муж пошёл на голос.\n\nУтром у двери сидел пёс. Он вилял хвостом.\n\nОн не собака. Он просто очень долго смотрел на собак.",
        "Теперь он смотрит на тебя.\n\nЕсли он встанет перед тобой - не беги. Он любит, когда бегут.",
        "Один раз я не побежала.\n\nЯ сказала ему: хороший мальчик.\n\nОн сел.",
    };

    private static final String[] NOTE_EN = {
        "If you are reading this, he is already with you.\n\nWe took him in as a puppy. We named him Muffin. He was a good dog.\n\nToo good.",
        "He always watched how we did things. How we walked. How we talked.\n\nThen something started calling from the woods. In our voices.",
        "My husband went to the voice.\n\nIn the morning there was a dog at the door, wagging its tail.\n\nHe is not a dog. He just watched dogs for a very long time.",
        "Now he is watching you.\n\nIf he ever stands up in front of you - do not run. He likes it when you run.",
        "Once, I did not run.\n\nI told him: good boy.\n\nHe sat.",
    };
}
