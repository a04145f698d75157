/*
 * Packet holding only the id of a disconnected channel.
 */
package mega.onicon.engine.response;

public class ChannelDisconnectPacket {
    ChannelDisconnectPacket() {}

    public String getChannelId() {
        return channelId;
    }

    private String channelId;
}
