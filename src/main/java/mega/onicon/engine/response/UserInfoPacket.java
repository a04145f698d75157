/*
 * Details of one user: the id and Type next to a User object that holds the info itself.
 */
package mega.onicon.engine.response;

import mega.onicon.engine.Type;
import mega.onicon.engine.User;

public class UserInfoPacket {
    UserInfoPacket() {}

    public String getUserId() {
        return userId;
    }

    public Type getUserType() {
        return userType;
    }

    public User getInfo() {
        return info;
    }

    private String userId;
    private Type userType;

    private User info;
}
