/*
 * Error reply that carries a Flag and a message text, each null if absent.
 */
package mega.onicon.engine.response;

import mega.onicon.engine.Flag;

public class ErrorPacket {
    ErrorPacket() {}

    public Flag getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    private Flag flag;
    private String message;
}
