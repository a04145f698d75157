/*
 * Invite notice naming a visitor, together with the operator ids on both sides of the invite, from
 * and to.
 */
package mega.onicon.engine.response;

public class OperatorInvitePacket {
    OperatorInvitePacket() {}

    public String getVisitorId() {
        return visitorId;
    }

    public String getFromOperatorId() {
        return fromOperatorId;
    }

    public String getToOperatorId() {
        return toOperatorId;
    }

    private String visitorId;
    private String fromOperatorId;
    private String toOperatorId;
}
