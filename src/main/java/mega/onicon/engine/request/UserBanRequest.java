/*
 * Request under USER_BAN that names by id the user to ban.
 */
package mega.onicon.engine.request;

import mega.onicon.engine.Flag;

public class UserBanRequest extends AbstractRequest {
    public final String userId;

    public UserBanRequest(String userId) {
        super(Flag.USER_BAN);

        this.userId = userId;
    }
}
