// Stand-in for Minecraft 1.20.1's SignText (the real game can't be had here): the four lines of one
// face of a sign and whether they glow. Immutable.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.network.chat.Component;

public final class SignText {
    private final Component[] lines;
    private final boolean glowing;

    public SignText() {
        this(new Component[] {Component.m_237113_(""), Component.m_237113_(""), Component.m_237113_(""),
                Component.m_237113_("")}, false);
    }

    private SignText(Component[] lines, boolean glowing) {
        this.lines = lines;
        this.glowing = glowing;
    }

    /** setMessage: this text with one line (0..3) replaced. */
    public SignText m_276913_(int line, Component text) {
        Component[] copy = Arrays.copyOf(lines, lines.length);
        copy[line] = text;
        return new SignText(copy, glowing);
    }

    /** This text, glowing or not. */
    public SignText withGlowing(boolean glow) {
        return glow == glowing ? this : new SignText(lines, glow);
    }

    public Component line(int i) {
        return lines[i];
    }

    public boolean glowing() {
        return glowing;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            sb.append(i == 0 ? "" : " | ").append(lines[i]);
        }
        return sb.toString();
    }
}
