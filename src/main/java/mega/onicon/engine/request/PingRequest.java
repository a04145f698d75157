/*
 * Request with no payload beyond its PING flag.
 */
package mega.onicon.engine.request;

import mega.onicon.engine.Flag;

public class PingRequest extends AbstractRequest {
    public PingRequest() {
        super(Flag.PING);
    }
}
