/*
 * Entities expose a string id and a long id derived from it.
 */
package mega.onicon.engine;

public interface Identifiable {
    String getId();
    long getLongId();
}
