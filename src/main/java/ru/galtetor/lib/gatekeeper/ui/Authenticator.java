/*
 * Account authenticator that hands out tokens for an account. For the master token type,
 * getAuthToken refreshes the master token with the stored refresh token. For any other type, it
 * refreshes that type's own token or exchanges a master token for one. When no token can be had, a
 * private TokenException carries back the bundle to return. That bundle holds either an intent to
 * AuthenticatorActivity, when the caller allows UI, or the account name with any error code and
 * message. Network IOExceptions are rethrown as NetworkErrorException.
 */
package ru.galtetor.lib.gatekeeper.ui;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import ru.galtetor.lib.gatekeeper.api.ApiResponseException;
import ru.galtetor.lib.gatekeeper.api.system.OAuthApi;
import ru.galtetor.lib.gatekeeper.session.Session;
import ru.galtetor.lib.gatekeeper.session.Token;
import ru.galtetor.lib.gatekeeper.util.AccountUtils;

public class Authenticator extends AbstractAccountAuthenticator {
	
	private static final String TAG = Authenticator.class.getCanonicalName();

	private final OAuthApi                    oauth;
	private final AccountUtils                accountUtils;
	private final Context              context;
	
	public Authenticator(Context context) {
		super(context);

		this.context  = context;
		this.accountUtils  = new AccountUtils(context);
		this.oauth = OAuthApi.with(context);
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
		// With a response present, the returned bundle holds only an intent to
		// AuthenticatorActivity carrying that response, with no account name.
		return getResult(response);
	}

	/**
	 * Carries the bundle that getAuthToken returns in place of a token, so the helpers can stop
	 * the request from deep in the refresh path.
	 */
	private class TokenException extends Exception {
		private final Bundle bundle;

		public TokenException(final Bundle bundle) {
			this.bundle = bundle;
		}

		public Bundle getBundle() {
			return bundle;
		}
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {

		_log("Auth token with type %s for account %s is requested", authTokenType, account.name);

		// A true "no_intent" option passes a null response down, so failures come back as plain
		// result bundles instead of a UI intent.
		boolean allowed      = !options.getBoolean("no_intent", false);

		Bundle      result;
		try {
			Token token;
			if(authTokenType.equals(accountUtils.getMasterTokenType())) {
					token = processMasterToken(account, allowed ? response : null);
			}
			else {
					token = processServiceToken(account, authTokenType, allowed ? response : null);
			}
			// Success packs the account and the new token through AccountUtils.toBundle.
			result = AccountUtils.toBundle(account, token);
		}
		catch (IOException e) {
			throw new NetworkErrorException(e);
		}
		catch (TokenException e) {
			result = e.getBundle();
		}

		return result;
	}

	private Token processMasterToken(final Account account, final AccountAuthenticatorResponse response) throws IOException, TokenException {
		String refreshToken = accountUtils.getRefreshToken(account);

		// Without a refresh token the user has to sign in; when a response is present, the bundle
		// launches the sign-in screen for this account.
		if(refreshToken == null) {
			throw new TokenException(getResult(response, account));
		}

		_log("Refresh token will be used to update a master token");
		Token result;
		try {
			result = oauth.refreshToken(refreshToken);
		} catch (ApiResponseException e) {
			e.printStackTrace();
			// The refresh token the API rejected is cleared, and the error code and message go
			// along with the result.
			accountUtils.clearRefreshToken(account);
			throw new TokenException(getResult(response, account, getErrorResult(AccountManager.ERROR_CODE_INVALID_RESPONSE, e.getMessage())));
		}		
		return result;
	}

	private Token processServiceToken(final Account account, final String tokenType, final AccountAuthenticatorResponse response) throws IOException, TokenException {
		// Each service token type has its own refresh token, and that token is tried first.
		String refreshToken = accountUtils.getRefreshToken(account, tokenType);

		if(refreshToken != null) {

			_log("Refresh token will be used to update a service token");

			try {
				return oauth.refreshToken(refreshToken);
			} catch (ApiResponseException e) {
				e.printStackTrace();
				// The rejected service refresh token is cleared and the code falls through to the
				// master-token exchange.
				accountUtils.clearRefreshToken(account, tokenType);
			}
		}

		Token master = accountUtils.peekToken(account);
		// When peekToken gives null, a master token is obtained through processMasterToken, which
		// may end the request with a TokenException instead.
		if(master == null) {
			master = processMasterToken(account, response);
		}
		_log("New service token will be requested with the master token");
		try {
			// Trades the master access token for a token of the requested type.
			return oauth.getTokenByToken(master.accessToken, tokenType);
		} catch (ApiResponseException e) {
			e.printStackTrace();
			throw new TokenException(getResult(response, account, getErrorResult(AccountManager.ERROR_CODE_INVALID_RESPONSE, e.getMessage())));
		}
	}

	private void _log(String format, Object... args) {
		// Nothing is written unless Session.isDebug() is true, though callers still build the
		// argument array.
		if(Session.isDebug()) {
			Log.d(TAG, String.format(format, args));
		}
	}

	private Bundle getErrorResult(int code, String message) {
		Bundle result = new Bundle();
		result.putInt   (AccountManager.KEY_ERROR_CODE,     code);
		result.putString(AccountManager.KEY_ERROR_MESSAGE,  message);
		return result;
	}

	private Bundle getResult(AccountAuthenticatorResponse response) {
		return getResult(response, null, null);
	}

	private Bundle getResult(AccountAuthenticatorResponse response, final Account account) {
		return getResult(response, account, null);
	}

	private Bundle getResult(AccountAuthenticatorResponse response, final Account account, final Bundle data) {
		
		Bundle result = new Bundle();
		// Example: with a response, account "a" and an error bundle, the result holds only
		// KEY_INTENT, whose intent extras carry the response, the name "a" and the error keys.
		// With a null response, the same call returns the name and error keys directly.
		if(response != null) {
			Intent intent = new Intent(context, AuthenticatorActivity.class);
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
			if(account != null) {
				intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
			}
			if(data != null) {
				intent.putExtras(data);
			}
			result.putParcelable(AccountManager.KEY_INTENT, intent);
		} else {
			if(account != null) {
				result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			}
			if(data != null) {
				result.putAll(data);
			}
		}
		return result;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
		// This override and the four after it return null; only addAccount and getAuthToken
		// produce results here.
		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
		return null;
	}
}
