/*
 * Request that posts message text to the channel with the given id, under MESSAGE_SEND.
 */
package mega.onicon.engine.request;

import mega.onicon.engine.Flag;

public class MessageSendRequest extends AbstractRequest {
    public MessageSendRequest(String channelId, String message) {
        super(Flag.MESSAGE_SEND);

        this.channelId = channelId;
        this.message = message;
    }

    public final String channelId;
    public final String message;
}
