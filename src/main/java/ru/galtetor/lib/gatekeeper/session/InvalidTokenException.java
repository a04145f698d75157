/*
 * Checked exception signalling that a token cannot be used; Session.getToken declares it.
 */
package ru.galtetor.lib.gatekeeper.session;

public class InvalidTokenException extends Exception {

    public InvalidTokenException() {
        super();
    }



    public InvalidTokenException(Throwable throwable) {
        super(throwable);
    }
}
