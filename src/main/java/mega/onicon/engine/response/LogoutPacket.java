/*
 * Packet with no fields, where only its type carries meaning.
 */
package mega.onicon.engine.response;

public class LogoutPacket {
    LogoutPacket() {}
}
