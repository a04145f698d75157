/*
 * Packet carrying only a Flag, as read from the JSON.
 */
package mega.onicon.engine.response;

import mega.onicon.engine.Flag;

public class FlagPacket {
    FlagPacket() {}

    public Flag getFlag() {
        return flag;
    }

    private Flag flag;
}
