/*
 * Asks the cabinet service to start password recovery for the login in the arguments. It returns
 * the server's login and hash, or the caught exception under "exception".
 */
package ru.galtetor.lib.gatekeeper.ui.loader;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import ru.galtetor.lib.gatekeeper.api.system.CabinetApi;

public class PasswordRecoverLoader extends AbstractLoader {

    private final CabinetApi cabinetApi;

    private final String login;

    public PasswordRecoverLoader(Context context, Bundle args) {
        super(context, args);
        login = args.getString("login");
        cabinetApi = CabinetApi.with(context);

    }

    @Override
    public Bundle loadInBackground() {
        Bundle result = new Bundle();
        try {
            // If the response has "login" but no "hash", the result holds both the login and the
            // exception.
            JSONObject json = cabinetApi.recoverPassword(login);
            result.putString("login", json.getString("login"));
            result.putString("hash", json.getString("hash"));
        } catch (Exception e) {
            result.putSerializable("exception", e);
        }
        return result;
    }

}
