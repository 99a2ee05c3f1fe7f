// Stand-in for Minecraft 1.20.1's Resource (the real game can't be had here): only what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

/** One found resource, opened as often as needed. */
public class Resource {
    /** Opens the resource's bytes. */
    @FunctionalInterface
    public interface Opener {
        InputStream open() throws IOException;
    }

    private final Opener opener;

    public Resource(Opener opener) {
        this.opener = opener;
    }

    /** open */
    public InputStream m_215507_() throws IOException {
        return opener.open();
    }
}
