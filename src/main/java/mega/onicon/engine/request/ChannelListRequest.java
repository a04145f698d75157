/*
 * Request under CHANNEL_LIST for the listing of the channel with this id.
 */
package mega.onicon.engine.request;

import mega.onicon.engine.Flag;

public class ChannelListRequest extends AbstractRequest {
    public final String channelId;

    public ChannelListRequest(String channelId) {
        super(Flag.CHANNEL_LIST);

        this.channelId = channelId;
    }
}
