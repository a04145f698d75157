/*
 * Marker event with no fields, so its type alone is the signal.
 */
package mega.onicon.engine.event;

public class ConnectedEvent extends AbstractEvent {
}
