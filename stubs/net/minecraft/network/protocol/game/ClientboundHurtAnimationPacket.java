// Stand-in for Minecraft 1.20.1's ClientboundHurtAnimationPacket (the real game can't be had here): makes
// the client play the hurt animation of an entity (for the player: the red flash and camera shake)
// without any damage being dealt.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.LivingEntity;

public class ClientboundHurtAnimationPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;

    public ClientboundHurtAnimationPacket(LivingEntity entity) {
        this.entityId = entity.m_19879_();
    }

    @Override
    public String toString() {
        return "hurt animation of entity " + entityId;
    }
}
