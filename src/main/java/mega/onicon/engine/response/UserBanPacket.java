/*
 * Packet holding only the id of the user that was banned.
 */
package mega.onicon.engine.response;

public class UserBanPacket {
    UserBanPacket() {}

    public String getUserId() {
        return userId;
    }

    private String userId;
}
