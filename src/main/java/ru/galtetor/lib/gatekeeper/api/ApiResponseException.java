package ru.galtetor.lib.gatekeeper.api;

/**
 * An error reply of a server, or a reply that could not be read. The code is the server's error
 * code (1 for an unreadable reply, 0 when none is known).
 */
public class ApiResponseException extends Exception {

    private final int code;

    public ApiResponseException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ApiResponseException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public ApiResponseException(Throwable cause) {
        this(cause, 0);
    }

    public int getCode() {
        return code;
    }
}
