// Stand-in for Forge's PlayerInteractEvent (Forge can't be had here): a player right-clicked something
// with one hand. A cancelled interaction does not go on to the block's or entity's own handling; the
// cancellation result is what the click returns instead.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    /** The hand the click was made with. */
    public InteractionHand getHand() {
        return hand;
    }

    /** What the click returns when the event is cancelled. */
    public void setCancellationResult(InteractionResult result) {
        this.cancellationResult = result;
    }

    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }

    /** Right-click on a block. */
    public static class RightClickBlock extends PlayerInteractEvent {
        private final BlockPos pos;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
            super(player, hand);
            this.pos = pos;
        }

        /** The block clicked. */
        public BlockPos getPos() {
            return pos;
        }
    }

    /** Right-click on an entity (posted once per hand, main hand first). */
    @Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand);
            this.target = target;
        }

        /** The entity clicked. */
        public Entity getTarget() {
            return target;
        }
    }
}
