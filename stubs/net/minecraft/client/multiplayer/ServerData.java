// Stand-in for Minecraft 1.20.1's ServerData (the real game can't be had here): one entry of the server
// list: its name, its address as typed, and whether it was found on the LAN.
package net.minecraft.client.multiplayer;

/** A server list entry. */
public class ServerData {
    private final String name;
    private final String ip;
    private final boolean lan;

    public ServerData(String name, String ip, boolean lan) {
        this.name = name;
        this.ip = ip;
        this.lan = lan;
    }

    public String name() {
        return name;
    }

}
