package mega.onicon.engine.request;

import mega.onicon.engine.Flag;

public class UserTypingRequest extends AbstractRequest {
    public final String channelId;

    /**
     * Sends one channel id and no typing text.
     */
    public UserTypingRequest(String channelId) {
        super(Flag.USER_TYPING);

        this.channelId = channelId;
    }
}
