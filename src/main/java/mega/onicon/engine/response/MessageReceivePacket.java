/*
 * Packet wrapping one incoming Message, which is null if the JSON lacks it.
 */
package mega.onicon.engine.response;

import mega.onicon.engine.Message;

public class MessageReceivePacket {
    MessageReceivePacket() {}

    public Message getMessage() {
        return message;
    }

    private Message message;
}
