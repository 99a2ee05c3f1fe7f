// Stand-in for the game's network connection (Minecraft can't be had here): a line protocol over a
// loopback socket that carries only what the mod's two harnesses use between a client and a dedicated
// server: the login by name ("LOGIN name"), chat the player says ("CHAT text"), system and action-bar
// lines the server sends ("SYSTEM 0|1 text"), and the disconnect ("DISCONNECT reason", or the socket closing).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Link implements AutoCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger("Link");

    private final Socket socket;
    private final PrintWriter writer;
    private final BufferedReader reader;

    private Link(Socket socket) throws IOException {
        this.socket = socket;
        this.writer = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    /**
     * The server's side: accepts clients on the loopback port; each one's LOGIN name is handed to
     * onLogin with its link, whose owner then reads its lines.
     */
    public static void listen(int port, BiConsumer<String, Link> onLogin) throws IOException {
        ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        LOGGER.info("Listening for clients on localhost:{}", port);
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Link link = new Link(server.accept());
                    String first = link.readLine();
                    if (first != null && first.startsWith("LOGIN ")) {
                        onLogin.accept(first.substring(6), link);
                    } else {
                        link.close();
                    }
                } catch (IOException e) {
                    LOGGER.warn("A client failed to connect: {}", e.toString());
                }
            }
        }, "Link accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** The client's side: connects and logs in by name; fails at once when no server listens. */
    public static Link connect(String host, int port, String name) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), 2000);
        Link link = new Link(socket);
        link.send("LOGIN " + name);
        return link;
    }

    /** Reads the link's lines on a thread of its own; onClosed runs once the other side has gone. */
    public void read(Consumer<String> onLine, Runnable onClosed) {
        Thread reader = new Thread(() -> {
            try {
                String line;
                while ((line = readLine()) != null) {
                    onLine.accept(line);
                }
            } catch (IOException e) {
                // closed
            }
            onClosed.run();
        }, "Link reader");
        reader.setDaemon(true);
        reader.start();
    }

    private String readLine() throws IOException {
        return reader.readLine();
    }

    public void send(String line) {
        writer.println(line.replace('\n', ' '));
    }

    @Override
    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
