// Stand-in for Forge's PacketDistributor (Forge can't be had here): who a channel message goes to.
// Each target hands the message (as a payload packet) to the players' connections.
package net.minecraftforge.network;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /** PLAYER: one player's client only. */
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>(player -> packet -> player.get().f_8906_.m_9829_(packet));

    private final Function<Supplier<T>, Consumer<Packet<?>>> sender;

    private PacketDistributor(Function<Supplier<T>, Consumer<Packet<?>>> sender) {
        this.sender = sender;
    }

    /** The target made of this kind and the given argument (for PLAYER: the player). */
    public PacketTarget with(Supplier<T> argument) {
        return new PacketTarget(sender.apply(argument));
    }

    /** A resolved target: sends a packet to the players it names. */
    public static class PacketTarget {
        private final Consumer<Packet<?>> sender;

        PacketTarget(Consumer<Packet<?>> sender) {
            this.sender = sender;
        }

        public void send(Packet<?> packet) {
            sender.accept(packet);
        }
    }
}
