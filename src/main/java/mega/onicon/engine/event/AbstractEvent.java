/*
 * Empty base class extended by ConnectedEvent, DisconnectedEvent and PacketEvent.
 */
package mega.onicon.engine.event;

public abstract class AbstractEvent {
}
