/*
 * Supplies the current token and lets callers invalidate it; Session implements both.
 */
package ru.galtetor.lib.gatekeeper.session;

import java.io.IOException;

public interface TokenProvider {
    public Token getToken() throws InvalidTokenException, IOException;

    public void invalidateToken();
}
