/*
 * Request to leave the channel with the given id, under CHANNEL_DISCONNECT.
 */
package mega.onicon.engine.request;

import mega.onicon.engine.Flag;

public class ChannelDisconnectRequest extends AbstractRequest {
    public final String channelId;

    public ChannelDisconnectRequest(String channelId) {
        super(Flag.CHANNEL_DISCONNECT);

        this.channelId = channelId;
    }
}
