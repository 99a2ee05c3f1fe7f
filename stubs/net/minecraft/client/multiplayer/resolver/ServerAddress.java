// Stand-in for Minecraft 1.20.1's ServerAddress (the real game can't be had here): a host and port
// parsed from what the user typed.
package net.minecraft.client.multiplayer.resolver;

import java.util.Locale;

/** A server's host name and port. */
public final class ServerAddress {
    /** The port a server listens on when the address names none. */
    public static final int DEFAULT_PORT = 25565;
    private static final ServerAddress INVALID = new ServerAddress("server.invalid", DEFAULT_PORT);

    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** parseString: "host", "host:port" or "[ipv6]:port"; anything malformed gives server.invalid */
    public static ServerAddress m_171864_(String text) {
        String s = text.trim();
        String host = s;
        String port = null;
        if (s.startsWith("[")) {
            int close = s.indexOf(']');
            if (close < 0) return INVALID;
            host = s.substring(1, close);
            String rest = s.substring(close + 1);
            if (!rest.isEmpty()) {
                if (!rest.startsWith(":")) return INVALID;
                port = rest.substring(1);
            }
        } else {
            int colon = s.indexOf(':');
            if (colon >= 0) {
                if (s.indexOf(':', colon + 1) >= 0) return INVALID;
                host = s.substring(0, colon);
                port = s.substring(colon + 1);
            }
        }
        if (host.isEmpty()) return INVALID;
        if (port == null) return new ServerAddress(host.toLowerCase(Locale.ROOT), DEFAULT_PORT);
        try {
            int p = Integer.parseInt(port);
            if (p < 1 || p > 65535) return INVALID;
            return new ServerAddress(host.toLowerCase(Locale.ROOT), p);
        } catch (NumberFormatException e) {
            return INVALID;
        }
    }

    public String host() {
        return host;
    }

    public int port() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
