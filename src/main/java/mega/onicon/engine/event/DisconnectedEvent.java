/*
 * Event holding the numeric code and text reason given for a disconnection.
 */
package mega.onicon.engine.event;

public class DisconnectedEvent extends AbstractEvent {
    public final int code;
    public final String reason;

    public DisconnectedEvent(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }
}
