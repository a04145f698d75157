/*
 * Request under USER_INFO for details of the user with the given id.
 */
package mega.onicon.engine.request;

import mega.onicon.engine.Flag;
import mega.onicon.engine.Type;

public class UserInfoRequest extends AbstractRequest {
    public final String userId;
    public final Type userType;

    public UserInfoRequest(String userId) {
        super(Flag.USER_INFO);

        this.userId = userId;
        // The type is fixed here, so every request built this way asks about a VISITOR.
        this.userType = Type.VISITOR;
    }
}
