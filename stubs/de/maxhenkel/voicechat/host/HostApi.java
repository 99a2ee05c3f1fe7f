// Stand-in for the Simple Voice Chat mod's server side (it can't be had here): the host that runs voice chat plugins.
package de.maxhenkel.voicechat.host;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.ServerLevel;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.util.UUID;

/** The voice chat server as the plugins see it. */
final class HostApi implements VoicechatServerApi {

    @Override
    public OpusDecoder createDecoder() {
        return new PcmCodec();
    }

    @Override
    public OpusEncoder createEncoder() {
        return new PcmCodec();
    }

    @Override
    public ServerLevel fromServerLevel(net.minecraft.server.level.ServerLevel level) {
        return new ServerLevel(level);
    }

    @Override
    public Position createPosition(double x, double y, double z) {
        return new Position(x, y, z);
    }

    @Override
    public LocationalAudioChannel createLocationalAudioChannel(UUID channelId, ServerLevel level, Position position) {
        return new HostChannel(channelId, level, position);
    }

    @Override
    public AudioPlayer createAudioPlayer(LocationalAudioChannel channel, OpusEncoder encoder, short[] pcm) {
        return new HostPlayer((HostChannel) channel, encoder, pcm);
    }
}
