// Stand-in for the Simple Voice Chat mod's server side (it can't be had here): the host that runs voice chat plugins.
package de.maxhenkel.voicechat.host;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.ServerLevel;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;

import java.util.UUID;

/** A locational channel: where its sound is played and how far it carries. */
final class HostChannel implements LocationalAudioChannel {
    final UUID id;
    final ServerLevel level;
    final Position position;
    volatile float distance = 48f;

    HostChannel(UUID id, ServerLevel level, Position position) {
        this.id = id;
        this.level = level;
        this.position = position;
    }

    @Override
    public void setDistance(float distance) {
        this.distance = distance;
    }
}
