/*
 * Request to join the channel of the given owner id, with the owner's Type sent next to it under
 * CHANNEL_CONNECT.
 */
package mega.onicon.engine.request;

import mega.onicon.engine.Flag;
import mega.onicon.engine.Type;

public class ChannelConnectRequest extends AbstractRequest {
    public final String channelOwnerId;
    public final Type channelOwnerType;

    public ChannelConnectRequest(String channelOwnerId, Type channelOwnerType) {
        super(Flag.CHANNEL_CONNECT);

        this.channelOwnerId = channelOwnerId;
        this.channelOwnerType = channelOwnerType;
    }
}
