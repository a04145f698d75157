/*
 * Lets subclasses call endpoints with an OAuth access token: requestWithToken asks the
 * TokenProvider for a token on every call and appends it as the access_token query parameter
 * before delegating to Api.request. ApiTokenProvider implements TokenProvider by taking the
 * current account from an AccountProvider and fetching the token for a fixed scope through
 * AccountUtils. It keeps the last token so invalidateToken can target it.
 */
package ru.galtetor.lib.gatekeeper.api;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;

import com.squareup.mimecraft.Part;

import java.io.IOException;

import ru.galtetor.lib.gatekeeper.session.AccountProvider;
import ru.galtetor.lib.gatekeeper.session.InvalidTokenException;
import ru.galtetor.lib.gatekeeper.session.Token;
import ru.galtetor.lib.gatekeeper.session.TokenProvider;
import ru.galtetor.lib.gatekeeper.util.AccountUtils;

public abstract class OAuthProtectedApi extends Api {
    private final TokenProvider tokenProvider;

    protected OAuthProtectedApi(final Context context, TokenProvider tokenProvider) {
        super(context);
        this.tokenProvider = tokenProvider;
    }

    public TokenProvider getTokenProvider() {
        return tokenProvider;
    }

    /**
     * Query parameters already in uri are kept, and access_token is appended after them.
     */
    protected String requestWithToken(final Uri uri, final Part part) throws InvalidTokenException, IOException, ApiResponseException {
        if (tokenProvider == null)
            throw new IllegalStateException("Token provider is null!");

        final Token token = tokenProvider.getToken();
        return request(
            uri
                .buildUpon()
                .appendQueryParameter("access_token", token.accessToken)
                .build()
                .toString()
            , part
        );
    }



    public static class ApiTokenProvider implements TokenProvider {
        private final AccountUtils accountUtils;
        private final AccountProvider accountProvider;
        private final String scope;
        private Token token;

        public ApiTokenProvider(
            final Context context,
            final AccountProvider accountProvider,
            final String scope) {
            this.accountProvider = accountProvider;
            this.scope = scope;
            this.accountUtils = new AccountUtils(context);
        }

        @Override
        public final Token getToken() throws InvalidTokenException, IOException {
            Account account = this.accountProvider.getAccount();
            // The token is written back to the account after each fetch and kept in the field, so
            // a later invalidateToken removes this exact token.
            this.token = this.accountUtils.getToken(account, this.scope);
            this.accountUtils.setToken(account, this.token);
            return this.token;
        }

        @Override
        public final void invalidateToken() {
            Account account = this.accountProvider.getAccount();
            // With no account nothing is invalidated; if no token has been fetched yet,
            // invalidation falls back to the scope.
            if (account != null) {
                if (this.token != null) {
                    this.accountUtils.invalidateToken(account, this.token);
                } else {
                    this.accountUtils.invalidateToken(account, this.scope);
                }
            }
        }
    }
}
