/*
 * Request under OPERATOR_INFO for details of the operator with the given id.
 */
package mega.onicon.engine.request;

import mega.onicon.engine.Flag;

public class OperatorInfoRequest extends AbstractRequest {
    public final String operatorId;

    public OperatorInfoRequest(String operatorId) {
        super(Flag.OPERATOR_INFO);

        this.operatorId = operatorId;
    }
}
