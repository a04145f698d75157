/*
 * Reply holding an array of channels, which is null when the JSON omits it.
 */
package mega.onicon.engine.response;

import mega.onicon.engine.Channel;

public class ChannelConnectPacket {
    ChannelConnectPacket() {}

    public Channel[] getChannels() {
        return channels;
    }

    private Channel[] channels;
}
