// Stand-in for Forge's SimpleChannel (Forge can't be had here): a named channel of indexed message
// types. send encodes a message (index byte, then the message's encoder) into a FriendlyByteBuf and hands
// it, as a ClientboundCustomPayloadPacket, to the target players' connections; on the receiving side
// receive decodes it and runs the message's handler.
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> byIndex = new ConcurrentHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAcceptedVersions,
                         Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    /** Whether a peer speaking remoteVersion is accepted by a client (PLAY_TO_CLIENT) of this channel. */
    private boolean accepts(String remoteVersion, NetworkDirection direction) {
        return direction == NetworkDirection.PLAY_TO_CLIENT
                ? clientAcceptedVersions.test(remoteVersion) : serverAcceptedVersions.test(remoteVersion);
    }

    /** Starts the registration of message type type under index, travelling in direction. */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, direction);
    }

    /** Encodes the message and sends it to the target. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        target.send(new ClientboundCustomPayloadPacket(name, encode(message)));
    }

    /** The message's bytes: its index, then what its encoder writes. */
    @SuppressWarnings("unchecked")
    public <M> FriendlyByteBuf encode(M message) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(m.index);
        m.encoder.accept(message, buf);
        return buf;
    }

    /**
     * Decodes a payload that arrived travelling in direction and runs its handler. sender is the
     * player who sent it (null on a client); mainThread runs the receiving side's main-thread work.
     * A client whose channel refuses this server's version drops the payload.
     */
    public void receive(FriendlyByteBuf payload, NetworkDirection direction, @Nullable ServerPlayer sender,
                        Executor mainThread) {
        if (!accepts(version, direction)) {
            LOGGER.warn("Channel {} refuses protocol version {}: payload dropped", name, version);
            return;
        }
        int index = payload.readByte() & 0xFF;
        Message<?> m = byIndex.get(index);
        if (m == null) {
            LOGGER.warn("Channel {} has no message with index {}: payload dropped", name, index);
            return;
        }
        if (m.direction != direction) {
            LOGGER.warn("Channel {} message {} travels {}, not {}: payload dropped", name, index, m.direction, direction);
            return;
        }
        dispatch(m, payload, new NetworkEvent.Context(sender, mainThread));
    }

    private <M> void dispatch(Message<M> m, FriendlyByteBuf payload, NetworkEvent.Context context) {
        M message = m.decoder.apply(payload);
        m.consumer.accept(message, () -> context);
        if (!context.getPacketHandled()) {
            LOGGER.warn("Channel {} message {} was not marked handled", name, message);
        }
    }

    private <M> void add(Message<M> m) {
        if (byIndex.putIfAbsent(m.index, m) != null) {
            throw new IllegalStateException("Channel " + name + " already has a message with index " + m.index);
        }
        byType.put(m.type, m);
    }

    private record Message<M>(Class<M> type, int index, NetworkDirection direction,
                              BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    /** Collects one message type's encoder, decoder and handler; add registers it. */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the receiving side's main thread; the message is marked handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, context) -> {
                context.get().enqueueWork(() -> handler.accept(msg, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            channel.add(new Message<>(type, index, direction, encoder, decoder, consumer));
        }
    }
}
