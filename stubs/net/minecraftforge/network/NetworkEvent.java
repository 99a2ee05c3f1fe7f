// Stand-in for Forge's NetworkEvent (Forge can't be had here): only its Context, which a channel
// message's handler receives.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkEvent.class);

    private NetworkEvent() {}

    /** Where and how a received message is being handled. */
    public static class Context {
        @Nullable private final ServerPlayer sender;
        private final Executor mainThread;
        private boolean packetHandled;

        /**
         * sender is the player who sent the message (null for a message to a client); mainThread
         * runs the receiving side's main-thread work (the client's or the server's queue).
         */
        public Context(@Nullable ServerPlayer sender, Executor mainThread) {
            this.sender = sender;
            this.mainThread = mainThread;
        }

        /** Runs the work on the receiving side's main thread; the future completes after it ran. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return CompletableFuture.runAsync(work, mainThread).whenComplete((done, error) -> {
                if (error != null) LOGGER.error("A network message's work failed", error);
            });
        }

        /** Marks the message as dealt with (an unhandled one is reported by the channel). */
        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
