/*
 * Runs a scripted client-side smoke test, and does nothing unless a system property read once at
 * class load is set. When the title screen initialises, single-player mode creates a fresh
 * creative world, while multiplayer mode schedules a join to a server on localhost that the tick
 * handler carries out. Each ended client tick advances a shared tick counter and dispatches one of
 * three timed scripts. Script steps queue commands and entity changes onto the integrated server
 * thread and take screenshots on the client. Multiplayer mode skips the scripts and instead reacts
 * to chat lines.
 */
package com.allanix.client;

import com.allanix.DexterMod;
import com.allanix.entity.MimicDog;
import com.allanix.horror.HorrorDirector;
import com.allanix.horror.Paranoia;
import com.allanix.horror.Prodigal;
import com.allanix.pet.PetBrain;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dev-only smoke test.
 *
 * <p>Enabled with {@code -Ddexter.selftest=true}: creates a creative world, resets Dexter, summons
 * the mimic dog in front of the player and runs it through a scripted series of scenes; a
 * screenshot is taken at each stage and written to {@code selftest_*.png} under the game
 * directory. The {@code DEXTER_SELFTEST} environment variable picks another script
 * ({@code events}, {@code memes}) or the multiplayer mode ({@code mp}).</p>
 */
@Mod.EventBusSubscriber(modid = "dexter", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SelfTest {
    /**
     * Boolean.getBoolean is true only when the property holds "true", case ignored; any other
     * value or no property leaves every handler inert.
     */
    private static final boolean ON = Boolean.getBoolean("dexter.selftest");

    /** Set by the script around the true-face screenshot. */
    public static boolean forceWrong;

    /**
     * Keeps the title screen, which can be initialised again, from starting a second world
     * creation.
     */
    private static boolean worldRequested;
    /**
     * -1 means the script has not started; the first counted tick makes it 0, so case 40 runs
     * forty counted ticks after that.
     */
    private static int ticks = -1;

    private SelfTest() { }

    /**
     * Read once; in this mode the world-creation and script paths are never taken.
     */
    private static final boolean MP = "mp".equals(System.getenv("DEXTER_SELFTEST"));
    /**
     * Countdown in ticks until the join attempt; -1 or 0 means none is pending.
     */
    private static int connectIn = -1;
    /**
     * Set by #quit so that the title or disconnected screen shown while stopping does not schedule
     * another join.
     */
    private static boolean quitting;

    @SubscribeEvent
    public static void onScreen(ScreenEvent.Init.Post event) {
        // Checked before the world branch, so in multiplayer mode a title screen never creates a
        // world.
        if (ON && MP && !quitting && (event.getScreen() instanceof TitleScreen
                || event.getScreen() instanceof DisconnectedScreen)) {
            // Every re-init resets the count to 60, so the join follows 60 ended ticks after the
            // latest screen init.
            connectIn = 60; // join the local server after a short delay, also after a disconnect
            return;
        }
        if (ON && !worldRequested && event.getScreen() instanceof TitleScreen) {
            worldRequested = true;
            Minecraft mc = Minecraft.m_91087_();
            mc.m_6937_(() -> {
                // The millisecond suffix gives each run a new world name rather than reopening an
                // earlier save.
                String name = "dexter-selftest-" + System.currentTimeMillis();
                LevelSettings settings = new LevelSettings(name, GameType.CREATIVE, false,
                        Difficulty.NORMAL, true, new GameRules(),
                        WorldDataConfiguration.f_244649_);
                // The fixed seed passed to WorldOptions keeps the generated terrain the same
                // between runs.
                mc.m_231466_().m_233157_(name, settings,
                        new WorldOptions(20260924L, true, false), WorldPresets::m_246552_);
            });
        }
    }

    @SubscribeEvent
    public static void onSound(PlaySoundEvent event) {
        // Only sounds tied to the id dexter, the same id as in the class annotation, are logged;
        // the null check guards the getSound result.
        if (ON && event.getSound() != null && event.getSound().m_7904_().m_135827_().equals("dexter")) {
            // In multiplayer mode the tick handler returns before counting, so these lines log
            // tick -1 there.
            DexterMod.LOGGER.info("[selftest] sound {} at tick {}", event.getSound().m_7904_(), ticks);
        }
    }

    /**
     * In multiplayer mode, {@code #shot name} in chat takes a screenshot named after the user and
     * {@code name}; {@code #quit} stops the client.
     */
    @SubscribeEvent
    public static void onChat(ClientChatReceivedEvent event) {
        if (!ON || !MP) {
            return;
        }
        String text = event.getMessage().getString();
        Minecraft mc = Minecraft.m_91087_();
        // "#shot " is six characters, so substring(6) keeps the rest; "#shot door " becomes the
        // name door after trim, prefixed by the user part and an underscore.
        if (text.startsWith("#shot ")) {
            shot(mc.m_91094_().m_92546_() + "_" + text.substring(6).trim());
            // Cancelling keeps the command line from being shown; each client running the test
            // receives the same chat line and saves its own screenshot, told apart by the user
            // prefix.
            event.setCanceled(true);
        } else if (text.equals("#quit")) {
            // Set before the stop call so onScreen, seeing the resulting screen, skips scheduling
            // a rejoin.
            quitting = true;
            DexterMod.LOGGER.info("[selftest] done (multiplayer)");
            mc.m_91395_();
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Acting only in the END phase runs each step once per client tick.
        if (!ON || event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (MP) {
            // The pre-decrement fires once, when the count goes from 1 to 0; afterwards connectIn
            // stays 0 until a screen init sets it again. The screen check drops the join if
            // another screen has opened meanwhile.
            if (connectIn > 0 && --connectIn == 0 && !quitting
                    && (mc.f_91080_ instanceof TitleScreen || mc.f_91080_ instanceof DisconnectedScreen)) {
                ConnectScreen.m_278792_(mc.f_91080_, mc,
                        ServerAddress.m_171864_("localhost:25565"),
                        new ServerData("dexter-mp", "localhost:25565", false), false);
            }
            if (mc.f_91074_ != null) {
                // Reasserts the same option flag the scripts toggle, on every tick while a player
                // exists.
                mc.f_91066_.f_92062_ = true;
            }
            return;
        }
        // Nothing counts until a player, a level and the integrated server exist; before the first
        // count the counter also waits for no screen to be open, while afterwards an open screen
        // does not pause it.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91092_() == null
                || (ticks < 0 && mc.f_91080_ != null)) {
            return;
        }
        ticks++;
        // The script choice is read from the environment each tick; unset or any other value
        // selects the default script below.
        if ("events".equals(System.getenv("DEXTER_SELFTEST"))) {
            events(mc);
            return;
        }
        if ("memes".equals(System.getenv("DEXTER_SELFTEST"))) {
            memes(mc);
            return;
        }
        // Each case fires on exactly one tick value; the gaps between an action and its shot give
        // the queued server work and the client time to show the result.
        switch (ticks) {
            case 40 -> {
                // Commands are queued onto the server in call order, so the gamerules and clock
                // are fixed before the reset runs.
                run("gamerule doDaylightCycle false");
                run("gamerule doMobSpawning false");
                run("gamerule doWeatherCycle false");
                run("weather clear");
                run("time set 1000");
                run("dexter story length 0");
                run("dexter reset");
            }
            case 50 -> {
                // Clears a 33 by 13 by 33 box around the player (offsets -16 to 16 inclusive,
                // heights 0 to 12) and lays a 33 by 33 grass floor one block below the feet.
                run("fill ~-16 ~ ~-16 ~16 ~12 ~16 air");
                run("fill ~-16 ~-1 ~-16 ~16 ~-1 ~16 grass_block");
            }
            case 60 -> {
                // Yaw 0 and pitch 15 point the view toward positive Z, tilted slightly down.
                run("tp @s ~ ~ ~ 0 15");
                mc.f_91066_.f_92062_ = true;
            }
            case 70 -> run("dexter dog");
            // Forty ticks after the spawn command; dogs(sp) is evaluated on the server thread, so
            // it sees the server-side entities within 32 blocks.
            case 110 -> server(sp -> {
                for (var d : dogs(sp)) {
                    d.m_21828_(sp);
                    d.m_21839_(true);
                    d.m_21837_(true);
                    PetBrain.clear(d);
                }
            });
            case 115 -> {
                // Put the dog just in front of the player, facing them.
                run("execute as @s at @s run tp @e[type=dexter:mimic_dog,limit=1] ^ ^ ^2.2 facing entity @s");
                // Drop its target and freeze its AI so it keeps facing the camera.
                server(sp -> {
                    for (var d : dogs(sp)) {
                        d.m_6710_(null);
                        d.m_21557_(true);
                    }
                });
            }
            case 130 -> shot("01_dog_face");
            // The eyes are requested with 60 and shot at tick 140, eight ticks later; likewise the
            // mood set at 150 is shot at 158.
            case 132 -> server(sp -> {
                for (var d : dogs(sp)) {
                    d.showEyes(60);
                }
            });
            case 140 -> shot("02_dog_big_eyes");
            case 150 -> server(sp -> {
                for (var d : dogs(sp)) {
                    d.setMood(MimicDog.HAPPY, 80); // tongue out
                }
            });
            case 158 -> shot("03_dog_tongue");
            // Raised four ticks before shot 04 and lowered two ticks after it, so only that
            // screenshot is taken with the flag set.
            case 170 -> forceWrong = true;
            case 174 -> shot("04_dog_true_face");
            case 176 -> forceWrong = false;
            case 178 -> {
                // Any value of this variable, as long as it is present, ends the run after the
                // first four shots.
                if (System.getenv("DEXTER_SELFTEST_SHORT") != null) {
                    mc.m_91395_();
                }
            }
            case 180 -> run("tp @s ~3 ~ ~3 facing entity @e[type=dexter:mimic_dog,limit=1,sort=nearest]"); // to its flank
            case 195 -> shot("04b_dog_side");
            // Night shot.
            case 200 -> run("time set 18000");
            case 230 -> shot("05_dog_night");
            // The clock goes back to 1000 so the following shots are taken in daylight again.
            case 240 -> run("time set 1000");
            case 250 -> run("dexter transform");
            // Shots at 300, 352 and 380 capture the change 50, 102 and 130 ticks after the
            // transform command.
            case 300 -> shot("06_change_shaking");
            case 352 -> shot("07_change_rise");
            case 380 -> shot("08_dexter_after_change");
            case 400 -> run("tp @s ~ ~ ~ facing entity @e[type=dexter:dexter,limit=1]");
            case 420 -> shot("09_dexter_close");
            case 470 -> {
                run("dexter despawn");
                run("time set 6000");
            }
            case 480 -> run("dexter event doppelganger");
            case 540 -> shot("10_doppelganger");
            case 550 -> run("tp @s ~ ~ ~ facing entity @e[type=dexter:dexter,limit=1]");
            case 580 -> shot("11_doppelganger_facing");
            case 620 -> {
                run("dexter despawn");
                run("time set 6000");
                run("tp @s ~ ~ ~ 0 10");
            }
            case 640 -> run("dexter event finale");
            // The finale gets 360 ticks after its start at 640 before the first shot.
            case 1000 -> shot("12_finale_stands");
            // A fixed phrase goes through m_246175_ between the standing and sitting finale shots.
            case 1020 -> mc.f_91074_.f_108617_.m_246175_("хороший мальчик");
            case 1090 -> shot("13_finale_sits");
            // The flag raised at tick 60 is lowered here, before the title shot at 1190.
            case 1110 -> mc.f_91066_.f_92062_ = false;
            case 1190 -> shot("14_finale_title");
            case 1260 -> {
                DexterMod.LOGGER.info("[selftest] done");
                mc.m_91395_();
            }
            default -> { }
        }
    }

    /** The horror event sequence, one screenshot per event. */
    private static void events(Minecraft mc) {
        // Uses the same counter as the default script; its setup at 40 merges what the default
        // spreads over ticks 40 and 50.
        switch (ticks) {
            case 40 -> {
                run("gamerule doDaylightCycle false");
                run("gamerule doMobSpawning false");
                run("time set 6000");
                run("dexter story length 0");
                run("dexter reset");
                run("fill ~-16 ~ ~-16 ~16 ~12 ~16 air");
                run("fill ~-16 ~-1 ~-16 ~16 ~-1 ~16 grass_block");
            }
            case 60 -> {
                run("tp @s ~ ~ ~ 0 5");
                run("summon sheep ~4 ~ ~6");
                run("summon sheep ~-3 ~ ~7");
                run("summon cow ~1 ~ ~8");
                mc.f_91066_.f_92062_ = true;
            }
            case 80 -> run("dexter spawn"); // a nearby dexter, so the animals stare
            case 130 -> shot("p1_animals_stare");
            case 135 -> run("dexter despawn");
            case 140 -> mc.f_91066_.f_92062_ = false;
            // The attempts are ten ticks apart, and the shot comes ten ticks after the last one.
            case 145, 155, 165 -> run("dexter event fake_signs"); // several tries
            case 175 -> shot("p2_fake_signs");
            case 185 -> {
                mc.f_91066_.f_92062_ = true;
                run("dexter event doppelganger");
            }
            case 230 -> run("tp @s ~ ~ ~ facing entity @e[type=dexter:dexter,limit=1]");
            case 240 -> mc.f_91066_.f_92090_.m_7249_(true); // crouch
            // The crouch is held from tick 240 to 256, so this shot falls inside it.
            case 252 -> shot("p3_doppel_crouch");
            case 256 -> mc.f_91066_.f_92090_.m_7249_(false);
            case 270 -> {
                run("dexter despawn");
                run("dexter home set");
            }
            case 280 -> server(sp -> {
                HorrorDirector d = HorrorDirector.getIfRunning();
                DexterMod.LOGGER.info("[selftest] prodigal arrived: {}",
                        d != null && Prodigal.arrive(d, sp));
            });
            case 300 -> run("tp @s ~ ~ ~ facing entity @e[type=dexter:mimic_dog,limit=1,sort=nearest]");
            case 310 -> shot("p4_prodigal");
            case 320 -> server(sp -> {
                HorrorDirector d = HorrorDirector.getIfRunning();
                for (var dog : dogs(sp)) {
                    Prodigal.reveal(d, sp, dog);
                }
            });
            case 420 -> shot("p5_prodigal_reveal");
            case 440 -> {
                run("dexter despawn");
                run("dexter event echo_steps");
                // Walking forward is held for 80 ticks and released at 520.
                mc.f_91066_.f_92085_.m_7249_(true); // walk forward
            }
            case 520 -> mc.f_91066_.f_92085_.m_7249_(false);
            case 540 -> server(sp -> {
                HorrorDirector d = HorrorDirector.getIfRunning();
                DexterMod.LOGGER.info("[selftest] disturb: {}", Paranoia.disturb(d, d.memory(sp)));
                DexterMod.LOGGER.info("[selftest] sleepwalk: {}", Paranoia.walkAway(d, sp, d.memory(sp)));
            });
            case 590 -> shot("p6_sleepwalk");
            case 620 -> {
                DexterMod.LOGGER.info("[selftest] done");
                mc.m_91395_();
            }
            default -> { }
        }
    }

    /** The meme scenes, one screenshot each. */
    private static void memes(Minecraft mc) {
        switch (ticks) {
            case 40 -> {
                run("gamerule doDaylightCycle false");
                run("gamerule doMobSpawning false");
                run("time set 6000");
                run("dexter story length 0");
                run("dexter reset");
                run("fill ~-16 ~ ~-16 ~16 ~12 ~16 air");
                run("fill ~-16 ~-1 ~-16 ~16 ~-1 ~16 grass_block");
            }
            case 60 -> {
                run("tp @s ~ ~ ~ 0 5");
                mc.f_91066_.f_92062_ = true;
            }
            case 70 -> run("dexter dog");
            case 110 -> server(sp -> {
                // Takes the first dog found within 32 blocks; the later cases loop over all of
                // them.
                MimicDog d = dogs(sp).get(0);
                d.m_21828_(sp);
                PetBrain.clear(d);
                // A block 3 ahead for the dog to stand on. Its rotation is set after the teleport.
                BlockPos base = BlockPos.m_274446_(sp.m_20182_()).m_7918_(0, 0, 3);
                sp.m_9236_().m_46597_(base, Blocks.f_50440_.m_49966_());
                d.m_21557_(true);
                // Centres the dog on the block's top face: x and z plus 0.5, y plus 1.
                d.m_6021_(base.m_123341_() + 0.5, base.m_123342_() + 1, base.m_123343_() + 0.5);
                // All three rotation fields get 180, so the dog faces negative Z, back toward the
                // player. The camera below then stands 1.6 blocks from the block centre on Z, at
                // the block's own height, aiming 0.62 above the dog's position.
                d.m_146922_(180.0F);
                d.m_5618_(180.0F);
                d.m_5616_(180.0F);
                // Camera just in front of the dog, looking at its head.
                tpLook(sp, new Vec3(base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() - 1.1),
                        d.m_20182_().m_82520_(0.0, 0.62, 0.0));
            });
            case 120 -> run("dexter meme puppy");
            case 135 -> shot("m1_puppy");
            case 140 -> run("dexter meme scream");
            case 155 -> shot("m2_scream");
            case 160 -> run("dexter meme grin");
            case 175 -> shot("m3_grin");
            case 176 -> server(sp -> {
                for (var d : dogs(sp)) {
                    d.setFace(MimicDog.FACE_NONE, 0); // neutral face before petting
                    d.pet(sp);
                }
            });
            case 186 -> shot("m3b_pet");
            // Pets every ten ticks, three times, with the belly shot 15 ticks after the last.
            case 190, 200, 210 -> server(sp -> {
                for (var d : dogs(sp)) {
                    d.pet(sp);
                }
            });
            case 225 -> shot("m3c_belly");
            case 290 -> server(sp -> {
                for (var d : dogs(sp)) {
                    // Both are set with 200, which spans the shots at 310 and 330; they are
                    // cleared again at 340.
                    d.setUpright(200);
                    d.setFace(MimicDog.FACE_SCREAM, 200);
                    tpLook(sp, d.m_20182_().m_82520_(0.0, -1.0, -3.2), d.m_20182_().m_82520_(0.0, 1.1, 0.0)); // low camera
                }
            });
            case 310 -> shot("m4_upright");
            case 315 -> server(sp -> {
                for (var d : dogs(sp)) {
                    tpLook(sp, d.m_20182_().m_82520_(2.4, -1.0, -1.6), d.m_20182_().m_82520_(0.0, 1.0, 0.0)); // from the side
                }
            });
            case 330 -> shot("m5_upright_side");
            case 340 -> server(sp -> {
                for (var d : dogs(sp)) {
                    d.setUpright(0);
                    d.setFace(MimicDog.FACE_NONE, 0);
                    // Unfreezes the dog and places it 3 blocks toward negative Z from the player,
                    // then points the view 5 blocks along positive Z and 1.4 up, so the dog is
                    // behind the camera.
                    d.m_21557_(false);
                    d.m_6021_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_() - 3.0);
                    tpLook(sp, sp.m_20182_(), sp.m_20182_().m_82520_(0.0, 1.4, 5.0));
                }
            });
            case 400 -> run("dexter meme jerry");
            case 440 -> server(sp -> {
                for (var d : dogs(sp)) {
                    tpLook(sp, sp.m_20182_(), d.m_20182_().m_82520_(0.0, 0.5, 0.0));
                }
            });
            case 450 -> shot("m6_jerry");
            // Close-up from in front of the dog.
            case 455 -> server(sp -> {
                for (var d : dogs(sp)) {
                    // f is built from pitch 0 and the dog's yaw; the camera stands at the dog's
                    // position plus f scaled by 3.4 and aims 0.55 above it.
                    Vec3 f = Vec3.m_82498_(0.0F, d.m_146908_());
                    tpLook(sp, d.m_20182_().m_82549_(f.m_82490_(3.4)), d.m_20182_().m_82520_(0.0, 0.55, 0.0));
                }
            });
            case 475 -> shot("m7_jerry_close");
            case 530 -> run("tp @s ~ ~ ~ ~180 5");
            case 540 -> run("dexter meme copies");
            case 550 -> server(sp -> {
                for (var d : dogs(sp)) {
                    // Aims at the first dog without the dexter_copy tag and stops, so only one dog
                    // sets the view.
                    if (!d.m_19880_().contains("dexter_copy")) {
                        tpLook(sp, sp.m_20182_(), d.m_20182_().m_82520_(0.0, 0.5, 0.0));
                        break;
                    }
                }
            });
            case 595 -> shot("m8_copies_tilt");
            case 660 -> shot("m9_copies_eyes");
            case 715 -> shot("m10_copies_puppy");
            // Tick 730 turns away and 750 turns back, leaving the heading as before; the shot at
            // 760 shows the scene after looking away.
            case 730 -> run("tp @s ~ ~ ~ ~180 ~"); // turn around
            case 750 -> run("tp @s ~ ~ ~ ~180 ~");
            case 760 -> shot("m11_copies_gone");
            case 780 -> run("tp @s ~ ~ ~ ~180 5");
            case 790 -> run("dexter meme stand");
            case 870 -> server(sp -> {
                for (var d : dogs(sp)) {
                    DexterMod.LOGGER.info("[selftest] dog upright: {} at {}", d.upright(),
                            d.m_20182_().m_82554_(sp.m_20182_()));
                    tpLook(sp, sp.m_20182_(), d.m_20182_().m_82520_(0.0, 1.2, 0.0));
                }
            });
            case 876 -> shot("m12_stand_caught");
            case 900 -> run("dexter meme kitten");
            case 960 -> shot("m14_jealous");
            case 980 -> run("tp @s ~ ~ ~ ~180 5");
            // 1080 ticks pass after the turn at 980 before the dog's state is logged and the view
            // set.
            case 2060 -> server(sp -> {
                for (var d : dogs(sp)) {
                    DexterMod.LOGGER.info("[selftest] after the kitten: ate cat {}, bloody {}, face {}",
                            d.m_19880_().contains("dexter_ate_cat"), d.bloody(), d.face());
                    tpLook(sp, sp.m_20182_(), d.m_20182_().m_82520_(0.0, 0.5, 0.0));
                }
            });
            case 2070 -> shot("m15_after_kitten");
            // Night, with a bed next to the player.
            case 2100 -> {
                run("time set 18000");
                // Foot at +2 and head at +3 on X, with facing east, keep the two halves of the bed
                // consistent.
                run("setblock ~2 ~ ~ minecraft:red_bed[facing=east,part=foot]");
                run("setblock ~3 ~ ~ minecraft:red_bed[facing=east,part=head]");
            }
            case 2110 -> run("dexter meme bed");
            // Server-side record of the scene, taken seven ticks before the client-side log at
            // 2152.
            case 2145 -> server(sp -> {
                for (var d : dogs(sp)) {
                    DexterMod.LOGGER.info("[selftest] bed: dog at {} sleeping at {} face {}",
                            d.m_20182_(), sp.m_21257_().orElse(null), d.face());
                }
            });
            case 2152 -> {
                // Client side: where the player and camera are and which dogs the client knows of.
                mc.f_91065_.m_93076_().m_93795_(false);
                Camera cam = mc.f_91063_.m_109153_();
                DexterMod.LOGGER.info("[selftest] bed (client): camera {} yaw {} | player {} sleeping {} | dogs {}",
                        cam.m_90583_(), cam.m_90590_(), mc.f_91074_.m_20182_(), mc.f_91074_.m_21257_().orElse(null),
                        mc.f_91073_.m_45976_(MimicDog.class, mc.f_91074_.m_20191_().m_82400_(16.0))
                                .stream().map(d -> d.m_20182_().toString()).toList());
            }
            case 2155 -> {
                shot("m13_bed_face");
            }
            case 2190 -> {
                DexterMod.LOGGER.info("[selftest] done");
                mc.m_91395_();
            }
            default -> { }
        }
    }

    private static void tpLook(ServerPlayer sp, Vec3 feet, Vec3 target) {
        // Teleports the player's feet to feet, with the eyes aimed at target.
        double dx = target.f_82479_ - feet.f_82479_;
        double dy = target.f_82480_ - (feet.f_82480_ + sp.m_20192_());
        double dz = target.f_82481_ - feet.f_82481_;
        // Yaw is atan2(dz, dx) in degrees minus 90: a target along +Z (dx 0, dz 1) gives 90 - 90 =
        // 0, and a target along +X gives -90.
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        // Pitch is the negated elevation seen from the eyes: one block up over one block across
        // gives atan2(1, 1) = 45, so pitch -45, looking up. dy uses feet.y plus the m_20192_
        // offset, so it is measured from the new position.
        float pitch = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI);
        sp.m_8999_(sp.m_284548_(), feet.f_82479_, feet.f_82480_, feet.f_82481_, yaw, pitch);
    }

    /**
     * The player's bounding box is inflated by 32 on each side; call this only inside server
     * tasks, since it reads the server player's level.
     */
    private static List<MimicDog> dogs(ServerPlayer sp) {
        return sp.m_9236_().m_45976_(MimicDog.class, sp.m_20191_().m_82400_(32.0));
    }

    /**
     * Captures the player's UUID on the client thread and looks up the server player inside the
     * queued task, so action runs later on the server thread. Without a server, a client player or
     * a lookup result, the action is dropped silently.
     */
    private static void server(Consumer<ServerPlayer> action) {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer server = mc.m_91092_();
        if (server != null && mc.f_91074_ != null) {
            UUID id = mc.f_91074_.m_20148_();
            server.execute(() -> {
                ServerPlayer sp = server.m_6846_().m_11259_(id);
                if (sp != null) {
                    action.accept(sp);
                }
            });
        }
    }

    /**
     * The callback logs the message handed back by the screenshot call. For example, the chat line
     * "#shot a/b" from a user gives selftest_ plus the user part, an underscore, a_b and .png.
     */
    private static void shot(String name) {
        Minecraft mc = Minecraft.m_91087_();
        // Saved under the game directory; the name stays a single file name.
        String file = name.replace('/', '_').replace('\\', '_');
        Screenshot.m_92295_(mc.f_91069_, "selftest_" + file + ".png",
                mc.m_91385_(), c -> DexterMod.LOGGER.info("[selftest] {}", c.getString()));
    }

    private static void run(String cmd) {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer server = mc.m_91092_();
        // Same guard as server(): without a server or client player the command is dropped without
        // a log line.
        if (server == null || mc.f_91074_ == null) {
            return;
        }
        // Dispatch on the integrated server as the player, with permission level 4.
        UUID id = mc.f_91074_.m_20148_();
        server.execute(() -> {
            ServerPlayer sp = server.m_6846_().m_11259_(id);
            if (sp != null) {
                CommandSourceStack src = sp.m_20203_().m_81325_(4);
                server.m_129892_().m_230957_(src, cmd);
                // Logged only after dispatch, so a dropped command leaves no line.
                DexterMod.LOGGER.info("[selftest] /{}", cmd);
            }
        });
    }
}
