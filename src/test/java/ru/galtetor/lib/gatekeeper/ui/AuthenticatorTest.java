/*
 * Checks, through AccountManager.getAuthToken, that the gatekeeper's system authenticator hands
 * out a new master token from the stored refresh token and service tokens scoped to the requested
 * type. Each test starts the servers and adds the test account first, and token() turns the
 * returned string into a Token.
 */
package ru.galtetor.lib.gatekeeper.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mega.onicon.testing.App;
import ru.galtetor.lib.gatekeeper.session.Token;
import ru.galtetor.lib.gatekeeper.util.AccountUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The system authenticator hands AccountManager the master and the service tokens. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorTest {

    private final AccountUtils accounts = new AccountUtils(RuntimeEnvironment.getApplication());
    private Account account;

    @Before
    public void signedUp() throws Exception {
        App.servers();
        account = App.addAccount(App.LOGIN, App.PASSWORD);
    }

    private Token token(String type) throws Exception {
        // Asks for the token without an activity, without notifying on failure and without a
        // callback, so the future is polled instead.
        AccountManagerFuture<Bundle> future = AccountManager.get(RuntimeEnvironment.getApplication())
                .getAuthToken(account, type, null, false, null, null);
        App.waitUntil(type + " token", future::isDone);
        // Token.from parses the string AccountManager returns under KEY_AUTHTOKEN.
        return Token.from(future.getResult().getString(AccountManager.KEY_AUTHTOKEN));
    }

    @Test
    public void masterByRefreshTokenServiceByMasterToken() throws Exception {
        Token old = accounts.peekToken(account);
        // Drops the cached master token, so the next request must go to the server with the
        // refresh token.
        accounts.invalidateToken(account, accounts.getMasterTokenType());
        Token master = token(accounts.getMasterTokenType());
        assertNotEquals(old.accessToken, master.accessToken);
        // The new master token has a new access token but the same refresh token.
        assertEquals(old.refreshToken, master.refreshToken);

        Token service = token("onicon:a7");
        // A service token carries exactly the type asked for as its scope, and its access token
        // differs from the master's.
        assertEquals("onicon:a7", service.scope);
        assertNotEquals(master.accessToken, service.accessToken);
    }

    /** What Session.invalidateToken leaves (no cached master token) must not end the session. */
    @Test
    public void serviceTokenAfterMasterInvalidated() throws Exception {
        accounts.invalidateToken(account, accounts.getMasterTokenType());
        // With the cached master token gone, a service token must still be issued rather than the
        // session ending.
        assertEquals("onicon:a8", token("onicon:a8").scope);
    }
}
