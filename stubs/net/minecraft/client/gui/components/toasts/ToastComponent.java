// Stand-in for Minecraft 1.20.1's ToastComponent (the real game can't be had here): only what the mod
// calls; shown toasts are kept and handed to a listener (the console prints them).
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The client's toasts, in the order they were shown. */
public class ToastComponent {
    private final List<Toast> shown = new ArrayList<>();
    private Consumer<Toast> onShown = t -> {};

    /** addToast */
    public void m_94922_(Toast toast) {
        shown.add(toast);
        onShown.accept(toast);
    }

    public List<Toast> shown() {
        return shown;
    }

    public void onShown(Consumer<Toast> listener) {
        onShown = listener;
    }
}
