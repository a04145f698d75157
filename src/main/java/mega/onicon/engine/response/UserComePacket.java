/*
 * Notice that a user joined a channel, with channel id, user id and Type, plus a User object with
 * extra details.
 */
package mega.onicon.engine.response;

import mega.onicon.engine.Type;
import mega.onicon.engine.User;

public class UserComePacket {
    UserComePacket() {}

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public Type getUserType() {
        return userType;
    }

    public User getExtraInfo() {
        return extraInfo;
    }

    private String channelId;
    private String userId;
    private Type userType;

    /**
     * Parsed apart from the flat fields above, and null when the JSON has no such object.
     */
    private User extraInfo;
}
