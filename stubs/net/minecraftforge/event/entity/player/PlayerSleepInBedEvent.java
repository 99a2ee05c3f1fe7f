// Stand-in for Forge's PlayerSleepInBedEvent (Forge can't be had here): a player tries to sleep in a bed.
// A listener may refuse with a sleeping problem; null leaves the vanilla checks to decide.
package net.minecraftforge.event.entity.player;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class PlayerSleepInBedEvent extends PlayerEvent {
    private final BlockPos pos;
    @Nullable private Player.BedSleepingProblem result;

    public PlayerSleepInBedEvent(Player player, BlockPos pos) {
        super(player);
        this.pos = pos;
    }

    /** The bed's position. */
    public BlockPos getPos() {
        return pos;
    }

    /** Refuses the sleep with this problem (null: no objection). */
    public void setResult(@Nullable Player.BedSleepingProblem result) {
        this.result = result;
    }

    /** The problem a listener set, or null. */
    @Nullable
    public Player.BedSleepingProblem getResultStatus() {
        return result;
    }
}
