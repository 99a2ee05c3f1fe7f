/*
 * Routes Forge game-bus events into the horror director and the pet, meme, voice and command
 * systems, and keeps no state of its own. Server start launches the director and server stop tears
 * it and the other static systems down. In between, most handlers fetch the director through
 * HorrorDirector.getIfRunning() and do nothing when it is null. Several handlers also act only
 * when the player or entity is in the director's own level. Respawn, death, hurt and logout for
 * players skip that level check.
 */
package com.allanix.event;

import com.allanix.command.DexterCommand;
import com.allanix.entity.DexterEntity;
import com.allanix.entity.MimicDog;
import com.allanix.horror.HorrorDirector;
import com.allanix.horror.Paranoia;
import com.allanix.horror.StoryBeats;
import com.allanix.persistence.PlayerMemory;
import com.allanix.pet.DogMemes;
import com.allanix.pet.PetBrain;
import com.allanix.pet.PetStory;
import com.allanix.structure.KennelTracker;
import com.allanix.voice.Mimic;
import com.allanix.voice.VoiceHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.AnimalTameEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Forge event subscriptions — all gameplay logic lives in the systems it calls. */
@Mod.EventBusSubscriber(modid = "dexter", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ForgeEvents {

    /**
     * Only static handlers live here, so no instance is ever made.
     */
    private ForgeEvents() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Every other handler reaches the director through getIfRunning() and skips its director
        // path when that yields null, so nothing director-related runs before this call.
        HorrorDirector.start(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The director is stopped first, then the static pet, meme, story, paranoia and
        // voice-mimic systems are reset, so whatever they hold does not outlive this server.
        HorrorDirector.stop();
        PetBrain.clearAll();
        DogMemes.reset();
        StoryBeats.reset();
        Paranoia.forget(null);
        Mimic.clear();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The server tick event fires in both START and END phases. Only END passes, so the
        // director advances once per server tick, which is 20 times a second at the normal tick
        // rate.
        if (event.phase != TickEvent.Phase.END) return;
        HorrorDirector director = HorrorDirector.getIfRunning();
        if (director != null) {
            director.tick();
            // The kennel tracker ticks right after the director in the same tick, and only while a
            // director is running.
            KennelTracker.tick(director);
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        DexterCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        Entity entity = event.getEntity();
        if (entity instanceof DexterEntity dexter) {
            HorrorDirector director = HorrorDirector.getIfRunning();
            // A Dexter joining any other level is not reported to the director.
            if (director != null && event.getLevel() == director.level()) {
                director.onDexterJoin(dexter);
            }
        } else if (entity instanceof Wolf wolf && PetBrain.isPet(wolf)) {
            HorrorDirector director = HorrorDirector.getIfRunning();
            // A pet wolf is dropped only when three things hold: a director is running, the wolf
            // was loaded from disk, and it is no current dog. Freshly spawned pets, and any pet
            // while no director runs, go on to PetBrain.onJoin. The tagged-wolf branch below is
            // reached only by non-pet wolves.
            if (director != null && event.loadedFromDisk() && !isCurrentDog(director, wolf)) {
                event.setCanceled(true); // a pet dog from disk that is no longer the current one
                return;
            }
            PetBrain.onJoin(wolf);
        } else if (entity instanceof Wolf wolf
                && event.loadedFromDisk()
                && (wolf.m_19880_().contains("dexter_red_herring")
                        || wolf.m_19880_().contains("dexter_copy"))) {
            // Tagged dogs reloaded from disk must not persist.
            event.setCanceled(true);
        } else if (entity instanceof AbstractSkeleton skeleton) {
            // Skeletons and creepers avoid Dexter.
            skeleton.f_21345_.m_25352_(3, new AvoidEntityGoal<>(
                    skeleton, DexterEntity.class, 10.0f, 1.0, 1.25));
        } else if (entity instanceof Creeper creeper) {
            // Creepers get the same priority-3 avoid goal as skeletons but flee from 8 blocks
            // instead of 10, with sprint modifier 1.2 instead of 1.25. The goal is added each time
            // such a mob joins the level.
            creeper.f_21345_.m_25352_(3, new AvoidEntityGoal<>(
                    creeper, DexterEntity.class, 8.0f, 1.0, 1.2));
        }
    }

    /** Is this wolf the stage-1 pet of any remembered player? */
    private static boolean isCurrentDog(HorrorDirector director, Wolf wolf) {
        // Every remembered player is checked. A match needs petStage 1 and a petId equal to the
        // wolf's m_20148_(). With no memories, or a null petId, the result is false, so the
        // disk-loaded pet is cancelled.
        for (PlayerMemory m : director.data().all()) {
            if (m.petStage == 1 && wolf.m_20148_().equals(m.petId)) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        HorrorDirector director = HorrorDirector.getIfRunning();
        // Clicks by players outside the director's level are ignored entirely.
        if (director == null || player.m_9236_() != director.level()) return;

        Level level = player.m_9236_();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);

        // A door that passes this check is reported and the method returns, so doors never fall
        // through to the container check.
        if (state.m_60734_() instanceof DoorBlock door && door.m_278711_().f_278463_()) {
            // Both halves of a door map to one position: the clicked pos when the half property is
            // LOWER, otherwise its m_7495_() neighbour.
            BlockPos lower = state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER ? pos : pos.m_7495_();
            // The event fires before the block handles the click, so the flag is computed from the
            // door state as it was before this interaction.
            director.onDoorUsed(player, lower, !door.m_52815_(state));
            return;
        }

        // Any block entity that implements Container counts, including vanilla chests, barrels and
        // furnaces.
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof Container) {
            director.onContainerOpened(player, pos);
        }
    }

    @SubscribeEvent
    public static void onInteractEntity(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        HorrorDirector director = HorrorDirector.getIfRunning();
        // The event fires once per hand. Mimic petting and meme attention need the main hand,
        // while PetStory receives whichever hand fired.
        boolean main = event.getHand() == InteractionHand.MAIN_HAND;

        if (event.getTarget() instanceof Wolf wolf) {
            if (director != null && player.m_9236_() == director.level()) {
                // PetStory gets first claim. When it returns true, the interaction is consumed
                // with SUCCESS and the mimic-petting check below is skipped.
                if (PetStory.onInteract(director, player, wolf, event.getHand())) {
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                    return;
                }
            }
            // A tame mimic dog is petted with an empty main hand while not sneaking.
            if (wolf instanceof MimicDog mimic
                    && mimic.m_21824_() && main
                    && player.m_21205_().m_41619_() && !player.m_6144_()) {
                mimic.pet(player);
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
            // Every wolf target ends here, so wolves never reach DogMemes.onAttention even though
            // Wolf is an Animal.
            return;
        }

        if (main && event.getTarget() instanceof Animal animal
                && director != null && player.m_9236_() == director.level()) {
            // Only non-wolf animals clicked with the main hand in the director's level get here.
            DogMemes.onAttention(director, player, animal);
        }
    }

    @SubscribeEvent
    public static void onTame(AnimalTameEvent event) {
        HorrorDirector director = HorrorDirector.getIfRunning();
        if (director != null && event.getTamer() instanceof ServerPlayer p
                && p.m_9236_() == director.level()) {
            // Any animal tamed by a server player in the director's level is passed on, not only
            // wolves.
            DogMemes.onTamedOther(director, p, event.getAnimal());
        }
    }

    // -------------------------------------------------------------------------
    // Signal recording
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        HorrorDirector director = HorrorDirector.getIfRunning();
        if (director != null && event.getEntity() instanceof ServerPlayer p) {
            // Unlike the interaction handlers, respawns are reported whatever level the player is
            // in.
            director.onPlayerRespawn(p);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Player deaths are reported from any level. The return keeps a player from ever reaching
        // the pet branch below.
        if (event.getEntity() instanceof ServerPlayer p) {
            HorrorDirector director = HorrorDirector.getIfRunning();
            if (director != null) {
                director.onPlayerDied(p);
            }
            return;
        }
        // Pet deaths in the director's level go to the pet story.
        if (event.getEntity() instanceof Wolf wolf
                && PetBrain.isPet(wolf) && !wolf.m_9236_().m_5776_()) {
            HorrorDirector director = HorrorDirector.getIfRunning();
            // Pet deaths outside the director's level are ignored.
            if (director != null && wolf.m_9236_() == director.level()) {
                PetStory.onPetDied(director, wolf, event.getSource());
            }
        }
    }

    /** Chat is handed to the server thread before the voice handler sees it. */
    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        String text = event.getRawText();
        // The raw text is read now, before the task is queued. The handler runs later and cannot
        // cancel or change this chat event.
        player.f_8924_.execute(() -> VoiceHandler.onChat(player, text));
    }

    /** The director may refuse sleep in its level. */
    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        HorrorDirector director = HorrorDirector.getIfRunning();
        if (director == null || player.m_9236_() != director.level()) return;

        // The director receives the bed position and decides whether a sleep problem applies.
        Player.BedSleepingProblem problem = director.onSleepAttempt(player, event.getPos());
        if (problem != null) {
            event.setResult(problem);
            // null leaves the vanilla result in place.
        }
    }

    @SubscribeEvent
    public static void onWake(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        HorrorDirector director = HorrorDirector.getIfRunning();
        if (director != null && player.m_9236_() == director.level()) {
            // Wakes outside the director's level are ignored.
            director.onWake(player);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            HorrorDirector director = HorrorDirector.getIfRunning();
            if (director != null) {
                // Any hurt event on a server player, in any level, is reported. The event itself
                // is never cancelled here.
                director.onPlayerHurt(player);
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        HorrorDirector director = HorrorDirector.getIfRunning();
        // The target is compared by object identity, so only the exact player instance the
        // director targets triggers the teardown.
        if (director != null && event.getEntity() instanceof ServerPlayer p
                && director.target() == p) {
            // The target left: end the current event.
            director.cancelEvent();
            // The current event is cancelled before dismissing, in that order.
            director.dismiss();
        }
    }

    private static boolean overworld(ServerLevel level) {
        return level.m_46472_() == Level.f_46428_;
    }
}
