/*
 * Wraps AccountManager for this library's account type. Each token's serialized form is stored as
 * the auth token under its scope, and its refresh token is stored as user data under the same
 * scope key. The default "master" type is the cabinet scope string, and each overload without a
 * type delegates using it. getToken blocks until a token arrives and then stores it back through
 * setToken, while peekToken only reads the cached value. Null arguments are rejected with JUnit
 * asserts, which throw AssertionFailedError.
 */
package ru.galtetor.lib.gatekeeper.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

import junit.framework.Assert;

import org.json.JSONException;

import ru.galtetor.lib.gatekeeper.R;
import ru.galtetor.lib.gatekeeper.session.InvalidTokenException;
import ru.galtetor.lib.gatekeeper.session.Token;

public class AccountUtils {

    private static final String TAG = "ru.galtetor.lib.gatekeeper.util.AccountUtils";

    private final Context context;
    private final AccountManager accountManager;

    public AccountUtils(Context context) {
        this.context = context;
        accountManager = AccountManager.get(context);
    }

    /**
     * Packs the account and token into the standard AccountManager result keys. The token goes in
     * as its toString form, which getToken later parses back with Token.from.
     */
    public static Bundle toBundle(Account account, Token token) {
        Assert.assertNotNull(account);
        Assert.assertNotNull(token);
        Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, token.toString());
        return bundle;
    }

    /**
     * A linear scan by exact, case-sensitive name, over accounts of this library's type only.
     */
    public boolean accountExists(String login) {
        for (Account account : getAccounts()) if (account.name.equals(login)) return true;
        return false;
    }

    public void getTokenAsync(Account account, AccountManagerCallback<Bundle> callback) {
        getTokenAsync(account, getMasterTokenType(), callback);
    }

    /**
     * With a null activity the manager does not launch a login screen itself; if one is needed,
     * the bundle given to the callback carries an intent instead. With a null handler the callback
     * runs on the main thread.
     */
    public void getTokenAsync(Account account, String tokenType, AccountManagerCallback<Bundle> callback) {
        Assert.assertNotNull(account);
        Assert.assertNotNull(tokenType);
        accountManager.getAuthToken(account, tokenType, null, null, callback, null);
    }

    public Token getToken(Account account) throws InvalidTokenException, IOException {
        return getToken(account, getMasterTokenType());
    }

    /**
     * Blocks on getResult, so it must not run on the main thread. A result without KEY_AUTHTOKEN
     * becomes InvalidTokenException. Cancellation, JSON and authenticator errors are wrapped the
     * same way, and IOException passes through. The token is written back with setToken, so its
     * refresh token is stored too.
     */
    public Token getToken(Account account, String type) throws InvalidTokenException, IOException {
        Assert.assertNotNull(account);
        Assert.assertNotNull(type);
        try {
            Bundle options = new Bundle();
            options.putBoolean("no_intent", true);
            AccountManagerFuture<Bundle> future = accountManager.getAuthToken(account, type, options, false, null, null);
            Bundle bundle = future.getResult();
            if (!bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) throw new InvalidTokenException();
            Token token = Token.from(bundle.getString(AccountManager.KEY_AUTHTOKEN));
            setToken(account, token);
            return token;
        } catch (OperationCanceledException | JSONException | AuthenticatorException e) {
            throw new InvalidTokenException(e);
        }
    }

    /**
     * Adds the account with no password or user data; tokens are attached later through setToken.
     */
    public void addAccount(Account account) {
        accountManager.addAccountExplicitly(account, null, null);
    }

    /**
     * The refresh token is stored as user data keyed by the same scope as the auth token, so
     * getRefreshToken(account, scope) reads back what this method wrote.
     */
    public void setToken(Account account, Token token) {
        Assert.assertNotNull(account);
        Assert.assertNotNull(token);
        accountManager.setAuthToken(account, token.scope, token.toString());
        accountManager.setUserData(account, token.scope, token.refreshToken);
    }

    public Token peekToken(Account account) {
        return peekToken(account, getMasterTokenType());
    }

    /**
     * When nothing is cached, peekAuthToken gives null and that null goes to Token.from as it is.
     * A parse failure is printed and yields null.
     */
    public Token peekToken(Account account, String type) {
        Assert.assertNotNull(account);
        Assert.assertNotNull(type);
        String jsonStr = accountManager.peekAuthToken(account, type);
        try {
            return Token.from(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getMasterTokenType() {
        return context.getString(R.string._gk_oauth_cabinet_scope);
    }

    public String getAccountType() {
        return context.getString(R.string._gk_account_type);
    }

    public String getRefreshToken(Account account) {
        return getRefreshToken(account, getMasterTokenType());
    }

    public String getRefreshToken(Account account, String scope) {
        Assert.assertNotNull(account);
        Assert.assertNotNull(scope);
        return accountManager.getUserData(account, scope);
    }

    public void clearRefreshToken(Account account) {
        clearRefreshToken(account, getMasterTokenType());
    }

    /**
     * A null scope falls back to the account type string, not the master scope, so the user data
     * under that key is cleared.
     */
    public void clearRefreshToken(Account account, String scope) {
        Assert.assertNotNull(account);
        if (scope == null) scope = getAccountType();
        accountManager.setUserData(account, scope, null);
    }

    public Account[] getAccounts() {
        return accountManager.getAccountsByType(getAccountType());
    }

    /**
     * Invalidates by the token's serialized string, the same form setToken stored.
     */
    public void invalidateToken(Account account, Token token) {
        Assert.assertNotNull(account);
        Assert.assertNotNull(token);
        accountManager.invalidateAuthToken(account.type, token.toString());
    }

    /**
     * Reads the cached string for the scope first; if there is none, nothing is invalidated.
     */
    public void invalidateToken(Account account, String scope) {
        Assert.assertNotNull(account);
        Assert.assertNotNull(scope);
        String oldToken = accountManager.peekAuthToken(account, scope);
        if (oldToken != null) accountManager.invalidateAuthToken(account.type, oldToken);
    }
    
    public void removeAccount(Account account) {
        accountManager.removeAccount(account, null, null);
    }

    /**
     * Keeps only the class name of the intent's component and re-targets it at this context's
     * package, so the activity starts inside the calling app. The intent must carry an explicit
     * component, otherwise getComponent returns null and this throws.
     */
    public void startActivityForResult(Activity activity, Intent intent, int code) {
        final ComponentName component = intent.getComponent();
        intent.setComponent(new ComponentName(context, component.getClassName()));
        activity.startActivityForResult(intent, code);
    }

}
