// Stand-in for Minecraft 1.20.1's ChatComponent (the real game can't be had here): the chat lines the
// client shows; each added line is kept and handed to a listener (the console prints it).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** The chat window: its lines, oldest first, and the lines the user sent. */
public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();
    private Consumer<Component> onMessage = m -> {};

    /** Shows a line in chat. */
    public void addMessage(Component message) {
        messages.add(message);
        onMessage.accept(message);
    }

    /** Remembers a line the user sent (the history the up key walks through). */
    public void addSent(String message) {
        sent.add(message);
    }

    /** clearMessages: empties the chat, and the sent history too when asked */
    public void m_93795_(boolean clearSentHistory) {
        messages.clear();
        if (clearSentHistory) {
            sent.clear();
        }
    }

}
