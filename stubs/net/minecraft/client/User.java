// Stand-in for Minecraft 1.20.1's User (the real game can't be had here): who is playing on this client.
package net.minecraft.client;

/** The client's user: the name it plays under. */
public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }

    /** getName */
    public String m_92546_() {
        return name;
    }
}
