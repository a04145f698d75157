/*
 * Request to set an operator state, sent as a raw int with no check here.
 */
package mega.onicon.engine.request;

import mega.onicon.engine.Flag;

public class OperatorStateRequest extends AbstractRequest {
    public final int state;

    public OperatorStateRequest(int state) {
        super(Flag.OPERATOR_STATE);

        this.state = state;
    }
}
