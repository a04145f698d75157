/*
 * Details of one operator: its id next to an Operator object that holds the info fields
 * themselves.
 */
package mega.onicon.engine.response;

import mega.onicon.engine.Operator;

public class OperatorInfoPacket {
    OperatorInfoPacket() {}

    public String getOperatorId() {
        return operatorId;
    }

    public Operator getInfo() {
        return info;
    }

    private String operatorId;
    private Operator info;
}
