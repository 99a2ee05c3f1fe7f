// Stand-in for Minecraft 1.20.1's Packet (the real game can't be had here): a message sent over a
// player's connection. T is the side that handles it. The stand-in's packets are plain values that the
// receiving side reads; nothing is serialised except channel payloads (already bytes).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
