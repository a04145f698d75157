/*
 * Notice that a user in a channel is typing, giving the channel id, user id and the user's Type.
 */
package mega.onicon.engine.response;

import mega.onicon.engine.Type;

public class UserTypingPacket {
    UserTypingPacket() {}

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public Type getUserType() {
        return userType;
    }

    private String channelId;
    private String userId;
    private Type userType;
}
