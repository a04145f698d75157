/*
 * Holds one mode value, stored as a short and returned widened to int by getMode.
 */
package mega.onicon.engine;

public class AccountState {

    private short mode;

    public int getMode() {
        return mode;
    }
}
