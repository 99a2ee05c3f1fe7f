// Stand-in for the game's start (Minecraft and Forge can't be had here): loads the mod, runs a server
// with a flat world (and, for single player, the client in the same process), posts the Forge events
// where the game would, and takes the console's lines as what a player does (HOST.md's table),
// printing one line, with a short prefix, for each thing a player would see or hear.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import de.maxhenkel.voicechat.host.VoiceChatHost;
import de.maxhenkel.voicechat.host.Wav;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.phys.Vec3;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.commands.VanillaCommands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.Container;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.loading.ModLoader;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Game {
    /** The process's one client: the mod registers its renderers with it once. */
    @Nullable
    private static Minecraft shared;
    /** The client's user (the launcher's --username), Dev by default. */
    private static String userName = "Dev";
    private final File runDir;
    @Nullable
    private MinecraftServer server;
    @Nullable
    private final Minecraft client;
    private final Consumer<String> out;
    /** The player whose client this is (single player), or null on a dedicated server. */
    @Nullable
    private ServerPlayer local;
    private final Map<ServerPlayer, Connection> connections = new java.util.HashMap<>();
    /** This client's link to a dedicated server in another process, when it joined one. */
    @Nullable
    private Link link;
    /** Blocks changed by the game's own commands (fill, setblock, place) go unprinted; the mod's are printed. */
    private boolean quiet;
    private final java.util.Set<String> vanillaCommands = new java.util.HashSet<>();
    private float lastFogFar = 192.0F;
    /** What each wolf's model shows (sitting or standing, head tilted), printed when it changes. */
    private final Map<UUID, String> poses = new java.util.HashMap<>();
    private int lastHud;
    private boolean stopped;
    /** The speech of the console's `mic` lines; the console holds its next line until it has ended. */
    private CompletableFuture<Void> speech = CompletableFuture.completedFuture(null);
    private boolean speechSettled = true;

    private Game(File runDir, boolean withClient, Consumer<String> out) {
        this.out = out;
        this.runDir = runDir;
        if (withClient && shared == null) {
            shared = new Minecraft(runDir);
            shared.setUser(new net.minecraft.client.User(userName));
        }
        this.client = withClient ? shared : null;
        ModLoader.load(withClient ? Dist.CLIENT : Dist.DEDICATED_SERVER, runDir.toPath(),
                client != null ? client.registrationEvents() : List.of());
        loadLanguage();
        if (client != null) {
            client.createRenderers();
            client.m_91300_().onShown(t -> print("[toast] " + t.title().getString()));
            client.soundManager().onHeard(s -> print(s instanceof SimpleSoundInstance at
                    ? String.format("[sound] %s at %.1f, %.1f, %.1f volume %.2f", at.id(), at.x(), at.y(), at.z(), at.volume())
                    : "[sound] " + s.m_7904_()));
        }
    }

    /** Starts a server: its tick events, commands and the server-started events, as the game does. */
    private void start(MinecraftServer s) {
        server = s;
        ServerLifecycleHooks.setCurrentServer(server);
        server.addHooks(new MinecraftServer.Hooks() {
            @Override
            public void tickStart(MinecraftServer m) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            }

            @Override
            public void tickEnd(MinecraftServer m) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            }
        });
        server.m_129783_().addListener(new Printer());
        VanillaCommands.register(server.m_129892_().getDispatcher());
        server.m_129892_().getDispatcher().getRoot().getChildren().forEach(n -> vanillaCommands.add(n.getName()));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        VoiceChatHost.serverStarted(this::print);
    }

    /** The client joins the integrated server's world as the given player. */
    private void join(ServerPlayer p) {
        local = p;
        local.setPermissionLevel(4);
        ClientLevel level = ClientLevel.flat();
        level.viewOf(server.m_129783_());
        LocalPlayer player = new LocalPlayer(level, p.m_36316_());
        level.addPlayer(player);
        client.f_91073_ = level;
        client.f_91074_ = player;
        client.setSingleplayerServer((IntegratedServer) server);
    }

    /** Single player: the client and its integrated server, with the player Dev (an op) in the world. */
    public static Game singlePlayer(File runDir, Consumer<String> out) {
        Game game = new Game(runDir, true, out);
        game.start(new IntegratedServer(runDir));
        game.join(game.login(userName));
        return game;
    }

    /** A dedicated server: no client; the console is the server operator's. */
    public static Game dedicated(File runDir, Consumer<String> out) {
        Game game = new Game(runDir, false, out);
        game.start(new MinecraftServer(runDir));
        return game;
    }

    /** The name the client logs in with (before the client is made). */
    public static void user(String name) {
        userName = name;
    }

    /** Lets clients in other processes join over the loopback port (the dedicated server of the start). */
    public void listen(int port) throws java.io.IOException {
        Link.listen(port, (name, remote) -> server.execute(() -> {
            try {
                ServerPlayer p = login(name);
                connections.get(p).remote = remote;
                remote.read(line -> server.execute(() -> {
                    if (line.startsWith("CHAT ")) chat(p, line.substring(5));
                }), () -> server.execute(() -> logout(p)));
            } catch (RuntimeException e) {
                remote.send("DISCONNECT " + e.getMessage());
                remote.close();
            }
        }));
    }

    /**
     * The client alone at its title screen (SelfTest's start): it makes its world, and so its integrated
     * server, itself, through the host below.
     */
    public static Game titleScreen(File runDir, Consumer<String> out) {
        Game game = new Game(runDir, true, out);
        game.client.setHost(game.new ClientHost());
        game.client.setScreen(new TitleScreen());
        return game;
    }

    public MinecraftServer server() {
        return server;
    }

    @Nullable
    public Minecraft client() {
        return client;
    }

    @Nullable
    public ServerPlayer player() {
        return local;
    }

    public boolean stopped() {
        return stopped || (server != null && !server.isRunning()) || (client != null && !client.isRunning());
    }

    /** One game tick: the server, then the client (its tick and one frame). */
    public void tick() {
        boolean speechEnded = speech.isDone();
        if (server != null) {
            server.tick();
        }
        if (speechEnded) speechSettled = true;
        observePoses();
        if (client != null) {
            if (local != null && client.f_91074_ != null) {
                client.f_91074_.m_7678_(local.m_20185_(), local.m_20186_(), local.m_20189_(), local.m_146908_(), local.m_146909_());
            }
            client.tick();
            MultiBufferSource.Counter frame = new MultiBufferSource.Counter();
            client.renderFrame(0.0F, frame);
            observe(frame);
        }
    }

    /** Prints a wolf's pose when it changes, as its model shows it: sitting or standing, the head tilted. */
    private void observePoses() {
        if (server == null) return;
        Map<UUID, String> now = new java.util.HashMap<>();
        for (Entity e : server.m_129783_().entityList()) {
            if (!(e instanceof Wolf w)) continue;
            String pose = (w.m_30429_() ? "sits" : "stands") + (w.isInterested() ? ", head tilted" : "");
            String was = poses.get(w.m_20148_());
            if (was != null && !was.equals(pose)) print("[pose] " + BuiltInRegistries.ENTITY_TYPE.getKey(w.m_6095_()) + " " + pose);
            now.put(w.m_20148_(), pose);
        }
        poses.clear();
        poses.putAll(now);
    }

    /** Prints what the client's frame shows differently from the last: the fog's reach, the HUD overlays drawn. */
    private void observe(MultiBufferSource.Counter frame) {
        float far = client.lastFog()[1];
        if (Math.abs(far - lastFogFar) >= 24.0F || (far != lastFogFar && far == 192.0F)) {
            print(String.format("[client] fog reaches %.0f blocks", far));
            lastFogFar = far;
        }
        int hud = 0;
        for (Map.Entry<net.minecraft.client.renderer.RenderType, Integer> e : frame.byType().entrySet()) {
            if (e.getKey().name().startsWith("gui")) hud += e.getValue();
        }
        if ((hud > 0) != (lastHud > 0)) {
            print(hud > 0 ? "[client] overlay drawn (" + hud + " vertices)" : "[client] overlay clear");
        }
        lastHud = hud;
    }

    /**
     * Whether a `mic` speech is still going on, or ended less than a whole tick ago: the console
     * holds its next line till then, as a player speaks before typing the next thing.
     */
    public boolean speaking() {
        return !speechSettled;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks && !stopped(); i++) {
            tick();
        }
    }

    /** A line typed at the console: what the player (or, on a dedicated server, the operator) does. */
    public void line(String line) {
        line = line.strip();
        if (line.isEmpty()) return;
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "stop" -> stop();
                case "login" -> login(w[1]);
                case "logout" -> logout(w.length > 1 ? player(w[1]) : local);
                case "as" -> act(player(w[1]), line.substring(line.indexOf(w[1]) + w[1].length()).strip());
                default -> {
                    if (local != null) {
                        act(local, line);
                    } else {
                        command(server.m_129893_(), line);
                    }
                }
            }
        } catch (RuntimeException e) {
            print("[error] " + e.getMessage());
        }
    }

    /** What one player does. */
    private void act(ServerPlayer p, String line) {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "use" -> use(p, new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
            case "hold" -> {
                Item item = BuiltInRegistries.ITEM.get(new ResourceLocation(w[1]));
                if (item == null) throw new IllegalArgumentException("Unknown item " + w[1]);
                p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
                print("[hold] " + p.m_36316_().getName() + " holds " + w[1]);
            }
            case "interact" -> interact(p, target(p, w[1]));
            case "attack" -> p.m_5706_(target(p, w[1]));
            case "hurt" -> {
                p.m_6469_(p.m_269291_().generic(), Float.parseFloat(w[1]));
                print("[health] " + p.m_36316_().getName() + " " + p.m_21223_()); // a death is told in chat
            }
            case "drop" -> drop(p);
            case "respawn" -> respawn(p);
            case "wake" -> p.m_6145_(false, true);
            case "mic" -> {
                try {
                    speech = CompletableFuture.allOf(speech, VoiceChatHost.speak(p, Wav.read(Path.of(w[1]))));
                    speechSettled = false;
                } catch (java.io.IOException e) {
                    throw new IllegalArgumentException("Cannot read " + w[1] + ": " + e.getMessage());
                }
            }
            default -> {
                if (line.startsWith("/")) {
                    command(p.m_20203_(), line);
                } else {
                    chat(p, line);
                }
            }
        }
    }

    private void command(net.minecraft.commands.CommandSourceStack source, String line) {
        quiet = vanillaCommands.contains(line.replaceFirst("^/", "").split("\\s+")[0]);
        try {
            server.m_129892_().m_230957_(source, line);
        } finally {
            quiet = false;
        }
    }

    private void chat(ServerPlayer p, String text) {
        if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(p, text))) {
            for (ServerPlayer to : server.m_6846_().m_11314_()) {
                to.m_213846_(Component.m_237113_("<" + p.m_36316_().getName() + "> " + text));
            }
        }
    }

    /** Right-click on a block: the event, then the block's own use (doors, beds, containers). */
    private void use(ServerPlayer p, BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos))) {
            return;
        }
        Level level = p.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof BedBlock) {
            print("[sleep] " + p.m_7720_(pos).left().map(problem -> "refused: " + problem).orElse("in bed"));
        } else if (state.m_60734_() instanceof DoorBlock door) {
            door.use(state, level, pos, p);
        } else if (state.m_60734_() instanceof TrapDoorBlock trapdoor) {
            trapdoor.use(state, level, pos, p);
        } else if (level.m_7702_(pos) instanceof Container c) {
            StringBuilder slots = new StringBuilder();
            for (int i = 0; i < c.m_6643_(); i++) {
                ItemStack s = c.m_8020_(i);
                if (s.m_41619_()) continue;
                slots.append(slots.length() == 0 ? ": " : ", ").append(i).append(' ').append(s.m_41720_())
                        .append(s.m_41613_() > 1 ? " x" + s.m_41613_() : "");
            }
            print("[container] opened at " + pos.m_123344_() + slots);
        }
    }

    /** The drop key: the held stack flies from the eyes the way the player looks, not picked up for two seconds. */
    private void drop(ServerPlayer p) {
        ItemStack held = p.m_21205_();
        if (held.m_41619_()) throw new IllegalArgumentException(p.m_36316_().getName() + " holds nothing");
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        Vec3 v = p.m_20252_(1.0F).m_82490_(0.3);
        ItemEntity item = new ItemEntity(p.m_9236_(), p.m_20185_(), p.m_20188_() - 0.3, p.m_20189_(), held,
                v.f_82479_, v.f_82480_ + 0.1, v.f_82481_);
        item.m_32010_(40);
        p.m_9236_().m_7967_(item);
    }

    /** Right-click on an entity: the event for the main hand, then the off hand, as the game does. */
    private void interact(ServerPlayer p, Entity target) {
        for (InteractionHand hand : InteractionHand.values()) {
            PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(p, hand, target);
            InteractionResult result = MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : target.m_6096_(p, hand);
            if (result != InteractionResult.PASS) return;
        }
    }

    private Entity target(ServerPlayer p, String target) {
        ServerLevel level = server.m_129783_();
        if (target.contains("-") && target.length() == 36) {
            Entity e = level.m_8791_(UUID.fromString(target));
            if (e == null) throw new IllegalArgumentException("No entity " + target);
            return e;
        }
        String id = new ResourceLocation(target).toString();
        // The one the player aims at, as a click does; else the nearest of that type.
        Entity aimed = p.pickEntity(6.0);
        if (aimed != null && id.equals(String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(aimed.m_6095_())))) {
            return aimed;
        }
        return level.entityList().stream()
                .filter(e -> e != p && id.equals(String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(e.m_6095_()))))
                .min(Comparator.comparingDouble(e -> e.m_20280_(p)))
                .orElseThrow(() -> new IllegalArgumentException("No " + id + " here"));
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.m_6846_().m_11255_(name);
        if (p == null) throw new IllegalArgumentException("No player " + name);
        return p;
    }

    /** A player joins (an offline-mode UUID from the name) and stands at the world's spawn. */
    public ServerPlayer login(String name) {
        if (server.m_6846_().m_11255_(name) != null) throw new IllegalArgumentException(name + " is already in the game");
        ServerLevel level = server.m_129783_();
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(server, level, new GameProfile(id, name));
        Connection connection = new Connection(p);
        connections.put(p, connection);
        BlockPos spawn = level.spawnPos();
        p.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        p.f_8906_.attachClient(connection);
        p.f_8906_.onDisconnect(reason -> logout(p));
        level.addPlayer(p);
        server.m_6846_().add(p);
        print("[join] " + name + " joined the game");
        return p;
    }

    private void logout(@Nullable ServerPlayer p) {
        if (p == null || server.m_6846_().m_11259_(p.m_20148_()) == null) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        VoiceChatHost.playerDisconnected(p);
        server.m_6846_().remove(p);
        server.m_129783_().removePlayer(p);
        p.m_146870_(); // gone from the game, as the game's own logout leaves it: isRemoved from now on
        print("[leave] " + p.m_36316_().getName() + " left the game");
    }

    /** A dead player comes back at the respawn point (the bed, else the world's spawn). */
    private void respawn(ServerPlayer p) {
        if (p.m_6084_()) throw new IllegalArgumentException(p.m_36316_().getName() + " is alive");
        BlockPos at = p.m_8961_() != null ? p.m_8961_() : server.m_129783_().spawnPos();
        p.revive();
        p.m_6021_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p));
        print("[respawn] " + p.m_36316_().getName() + " at " + at.m_123344_());
    }

    /** Saves and stops: ServerStoppingEvent, the voice chat's stop, the saved data written. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        if (client != null) client.clearLevel(); // the client leaves the world (LoggingOut) first
        if (server == null) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        VoiceChatHost.serverStopped();
        server.stop();
        ServerLifecycleHooks.setCurrentServer(null);
        print("[server] stopped");
    }

    void print(String line) {
        out.accept(line);
    }

    private static void loadLanguage() {
        // The game's own English lines that the mod's messages use.
        Component.LANGUAGE.put("multiplayer.player.joined", "%s joined the game");
        Component.LANGUAGE.put("multiplayer.player.left", "%s left the game");
        Component.LANGUAGE.put("death.attack.mob", "%1$s was slain by %2$s");
        Component.LANGUAGE.put("death.attack.player", "%1$s was slain by %2$s");
        Component.LANGUAGE.put("death.attack.generic", "%1$s died");
        Component.LANGUAGE.put("death.attack.genericKill", "%1$s was killed");
        Component.LANGUAGE.put("death.attack.outOfWorld", "%1$s fell out of the world");
        Component.LANGUAGE.put("death.attack.inWall", "%1$s suffocated in a wall");
        Component.LANGUAGE.put("death.attack.fall", "%1$s hit the ground too hard");
        InputStream in = Game.class.getClassLoader().getResourceAsStream("assets/" + ModLoader.modId() + "/lang/en_us.json");
        if (in == null) return;
        JsonObject lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, com.google.gson.JsonElement> e : lang.entrySet()) {
            Component.LANGUAGE.put(e.getKey(), e.getValue().getAsString());
        }
    }

    /** What reaches one player's client: printed, and for the local player handed to the client too. */
    private final class Connection implements ClientGamePacketListener {
        private final ServerPlayer player;
        /** The player's client in another process, when it came in over the link. */
        @Nullable
        private Link remote;

        Connection(ServerPlayer player) {
            this.player = player;
        }

        @Override
        public void receive(Packet<?> packet) {
            String who = player == local ? "" : " " + player.m_36316_().getName();
            if (packet instanceof ClientboundSystemChatPacket chat) {
                print((chat.overlay() ? "[actionbar" : "[chat") + who + "] " + chat.content().getString());
                if (remote != null) {
                    remote.send("SYSTEM " + (chat.overlay() ? 1 : 0) + " " + chat.content().getString());
                }
                if (client != null && player == local) {
                    client.m_6937_(() -> {
                        if (client.f_91074_ != null) client.f_91074_.f_108617_.handleSystemChat(chat);
                    });
                }
            } else if (packet instanceof ClientboundSetTitleTextPacket title) {
                print("[title" + who + "] " + title.text().getString());
            } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
                print("[subtitle" + who + "] " + subtitle.text().getString());
            } else if (packet instanceof ClientboundSoundPacket s) {
                if (client != null && player == local) {
                    ResourceLocation id = s.sound().location();
                    client.m_6937_(() -> {
                        if (client.soundManager().play(new SimpleSoundInstance(id, s.source(), s.volume(), s.pitch(), s.x(), s.y(), s.z())) == null) {
                            print("[sound] " + id + " dropped by the client");
                        }
                    });
                } else {
                    print("[sound" + who + "] " + s);
                }
            } else if (packet instanceof ClientboundCustomPayloadPacket payload) {
                print("[packet" + who + "] " + payload.channel());
                if (client != null && player == local) {
                    NetworkRegistry.findChannel(payload.channel()).receive(payload.payload(), NetworkDirection.PLAY_TO_CLIENT, null, client::m_6937_);
                }
            } else {
                print("[packet" + who + "] " + packet);
            }
        }

        @Override
        public void disconnected(Component reason) {
            print("[kicked " + player.m_36316_().getName() + "] " + reason.getString());
            if (remote != null) {
                remote.send("DISCONNECT " + reason.getString());
                remote.close();
            }
        }
    }

    /** What happens in the world that a player would see: entities, the blocks the mod changes, particles. */
    private final class Printer implements Level.Listener {
        @Override
        public boolean entityJoining(Entity entity, Level level) {
            return !MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, level, false));
        }

        @Override
        public void entityAdded(Entity entity, Level level) {
            if (!(entity instanceof Player)) print("[entity+] " + describe(entity));
        }

        @Override
        public void entityRemoved(Entity entity, Level level) {
            if (!(entity instanceof Player)) print("[entity-] " + describe(entity));
        }

        @Override
        public void blockChanged(Level level, BlockPos pos, BlockState old, BlockState now) {
            if (!quiet && old != now) print("[block] " + pos.m_123344_() + " " + now);
            // A block sent again unchanged carries its block entity's data: a sign shows its new text.
            if (old == now && level.m_7702_(pos) instanceof SignBlockEntity sign) {
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    String line = sign.m_277142_().line(i).getString();
                    if (!line.isEmpty()) lines.append(lines.length() == 0 ? "" : " / ").append('"').append(line).append('"');
                }
                print("[sign] " + pos.m_123344_() + ": " + lines);
            }
        }

        @Override
        public void particles(Level level, ParticleOptions particle, double x, double y, double z, int count,
                              double dx, double dy, double dz, double speed) {
            print(String.format("[particle] %s x%d at %.1f, %.1f, %.1f", BuiltInRegistries.PARTICLE_TYPE.getKey(particle.m_6012_()), count, x, y, z));
            // Sent to the local player's client when within 32 blocks, which makes them.
            if (client != null && local != null && local.m_20238_(new Vec3(x, y, z)) < 32 * 32) {
                client.m_6937_(() -> {
                    if (client.f_91073_ != null) client.particleEngine().spawn(particle, client.f_91073_, x, y, z, count, dx, dy, dz, speed);
                });
            }
        }

        /** The wolf's entity events the mod sends, as a client shows them. */
        @Override
        public void entityEvent(Level level, Entity entity, byte event) {
            String shown = switch (event) {
                case 6 -> "smoke";
                case 7 -> "hearts";
                case 8 -> "shakes itself";
                default -> null;
            };
            if (shown != null) print("[entity] " + describe(entity) + ": " + shown);
        }

        private String describe(Entity e) {
            return String.format("%s at %.1f, %.1f, %.1f", BuiltInRegistries.ENTITY_TYPE.getKey(e.m_6095_()), e.m_20185_(), e.m_20186_(), e.m_20189_());
        }
    }

    /** What the client asks of the game it runs in (Minecraft.Host): its world, its player's chat and keys, its stop. */
    private final class ClientHost implements Minecraft.Host {
        @Override
        public IntegratedServer createWorld(String levelId, LevelSettings settings, WorldOptions options, WorldDimensions dimensions) {
            IntegratedServer s = new IntegratedServer(new File(runDir, "saves/" + levelId));
            settings.gameRules().all().forEach(s.gameRules()::set);
            s.m_129783_().setDifficulty(settings.difficulty());
            start(s);
            ServerPlayer p = login(client.m_91094_().m_92546_());
            p.setGameMode(ServerPlayer.GameMode.valueOf(settings.gameType().getName().toUpperCase(java.util.Locale.ROOT)));
            join(p);
            return s;
        }

        @Override
        public void connect(ServerAddress address, ServerData data) {
            try {
                link = Link.connect(address.host(), address.port(), client.m_91094_().m_92546_());
            } catch (java.io.IOException e) {
                throw new IllegalStateException("Connection refused: " + address);
            }
            ClientLevel level = ClientLevel.flat();
            LocalPlayer player = new LocalPlayer(level, new GameProfile(UUID.nameUUIDFromBytes(
                    ("OfflinePlayer:" + client.m_91094_().m_92546_()).getBytes(StandardCharsets.UTF_8)), client.m_91094_().m_92546_()));
            level.addPlayer(player);
            client.f_91073_ = level;
            client.f_91074_ = player;
            client.setScreen(null);
            Link joined = link;
            joined.read(line -> client.m_6937_(() -> {
                if (line.startsWith("SYSTEM ") && client.f_91074_ != null) {
                    boolean overlay = line.charAt(7) == '1';
                    if (client.f_91074_.f_108617_.handleSystemChat(new ClientboundSystemChatPacket(Component.m_237113_(line.substring(9)), overlay))) {
                        print((overlay ? "[actionbar] " : "[chat] ") + line.substring(9));
                    }
                } else if (line.startsWith("DISCONNECT ")) {
                    leave(joined, line.substring(11));
                }
            }), () -> client.m_6937_(() -> leave(joined, "Connection lost")));
        }

        private void leave(Link joined, String reason) {
            if (link != joined) return;
            link = null;
            joined.close();
            print("[client] disconnected: " + reason);
            if (client.f_91074_ != null) client.f_91074_.f_108617_.handleDisconnect(Component.m_237113_(reason));
        }

        @Override
        public void chat(String message) {
            if (link != null) {
                link.send("CHAT " + message);
            } else if (local != null) {
                Game.this.chat(local, message);
            }
        }

        @Override
        public void input(boolean forward, boolean sneak) {
            if (local == null) return;
            local.m_20260_(sneak);
            if (forward) {
                Vec3 step = Vec3.m_82498_(0, local.m_146908_()).m_82490_(sneak ? 0.065 : 0.216);
                local.m_6021_(local.m_20185_() + step.f_82479_, local.m_20186_(), local.m_20189_() + step.f_82481_);
            }
        }

        @Override
        public void stop() {
            if (link != null) link.close();
            client.clearLevel();
            Game.this.stop();
        }
    }
}
