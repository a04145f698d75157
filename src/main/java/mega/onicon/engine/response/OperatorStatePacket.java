/*
 * Reply to a state change, giving the state and a result code.
 */
package mega.onicon.engine.response;

public class OperatorStatePacket {
    /**
     * Expected getResult values. Any other int passes through unchecked, and a missing result
     * reads as 0.
     */
    public static final int RESULT_UNCHANGED = 1;
    public static final int RESULT_CHANGED = 2;

    OperatorStatePacket() {}

    public int getState() {
        return state;
    }

    public int getResult() {
        return result;
    }

    private int state;
    private int result;
}
