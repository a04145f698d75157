/*
 * Request under OPERATOR_INVITE that carries a visitor id and an operator id together.
 */
package mega.onicon.engine.request;

import mega.onicon.engine.Flag;

public class OperatorInviteRequest extends AbstractRequest {
    public final String visitorId;
    public final String operatorId;

    public OperatorInviteRequest(String visitorId, String operatorId) {
        super(Flag.OPERATOR_INVITE);

        this.visitorId = visitorId;
        this.operatorId = operatorId;
    }
}
