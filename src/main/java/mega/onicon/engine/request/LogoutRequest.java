/*
 * Request with no fields beyond its LOGOUT flag.
 */
package mega.onicon.engine.request;

import mega.onicon.engine.Flag;

public class LogoutRequest extends AbstractRequest {
    public LogoutRequest() {
        super(Flag.LOGOUT);
    }
}
