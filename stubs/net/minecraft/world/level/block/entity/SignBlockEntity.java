// Stand-in for Minecraft 1.20.1's SignBlockEntity (the real game can't be had here): the text on the
// front and back of a sign.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private SignText front = new SignText();
    private SignText back = new SignText();

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** getFrontText */
    public SignText m_277142_() {
        return front;
    }

    /** setText: sets the front (true) or back face; returns whether it changed. */
    public boolean m_276956_(SignText text, boolean isFront) {
        SignText old = isFront ? front : back;
        if (isFront) {
            front = text;
        } else {
            back = text;
        }
        m_6596_();
        return old != text;
    }

    /** Makes the front text glow (or not); returns whether it changed. */
    public boolean m_277031_(boolean glowing) {
        boolean changed = front.glowing() != glowing;
        front = front.withGlowing(glowing);
        return changed;
    }
}
