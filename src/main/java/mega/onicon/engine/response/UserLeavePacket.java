/*
 * Notice that a user left a channel, with channel id, user id and Type, but no User details.
 */
package mega.onicon.engine.response;

import mega.onicon.engine.Type;

public class UserLeavePacket {
    UserLeavePacket() {}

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
