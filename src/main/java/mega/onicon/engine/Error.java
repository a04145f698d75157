package mega.onicon.engine;

/**
 * The last error of the engine: a server error packet or a lost connection.
 */
public class Error {

    private final Flag flag;
    private final String message;

    public Error(Flag flag, String message) {
        this.flag = flag;
        this.message = message;
    }

    public Flag getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }
}
