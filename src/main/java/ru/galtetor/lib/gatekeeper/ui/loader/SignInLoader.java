/*
 * Exchanges a login and password for an OAuth token in the background and pairs it with an
 * Account. The account's name is the login and its type comes from resources. Both go under
 * "account" and "token", or a caught exception goes under "exception".
 */
package ru.galtetor.lib.gatekeeper.ui.loader;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import ru.galtetor.lib.gatekeeper.api.system.OAuthApi;
import ru.galtetor.lib.gatekeeper.session.Token;
import ru.galtetor.lib.gatekeeper.ui.R;

public class SignInLoader extends AbstractLoader {

    private final String login;
    private final String password;

    private final OAuthApi oauth;

    public SignInLoader(Context context, Bundle args) {
        super(context, args);
        login =  args.getString("login");
        password =  args.getString("password");
        oauth = OAuthApi.with(context);
    }

    @Override
    public Bundle loadInBackground() {
        Bundle result = new Bundle();
        try {
            // The account is built only after the token call succeeds, so a failed sign-in leaves
            // neither "account" nor "token" set.
            Token token = oauth.getTokenByPassword(login, password);
            Account account = new Account(login, getContext().getString(R.string._gk_account_type));
            result.putParcelable("account", account);
            result.putParcelable("token", token);
        } catch (Exception e) {
            result.putSerializable("exception", e);
        }
        return result;
    }

}
