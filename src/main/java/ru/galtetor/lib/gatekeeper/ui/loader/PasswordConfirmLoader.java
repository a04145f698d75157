/*
 * Confirms a password with the cabinet service on the loader's worker thread, using the login,
 * password and hash from the argument bundle. On success the result holds the login the server
 * returns. On any failure it holds the caught exception under "exception" instead.
 */
package ru.galtetor.lib.gatekeeper.ui.loader;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import ru.galtetor.lib.gatekeeper.api.system.CabinetApi;

public class PasswordConfirmLoader extends AbstractLoader {

    private final CabinetApi cabinetApi;

    private final String login;
    private final String password;
    private final String hash;

    public PasswordConfirmLoader(Context context, Bundle args) {
        super(context, args);
        login =  args.getString("login");
        password =  args.getString("password");
        hash = args.getString("hash");
        cabinetApi = CabinetApi.with(context);
    }

    @Override
    public Bundle loadInBackground() {
        Bundle result = new Bundle();
        // Catching Exception means network and JSON errors never escape loadInBackground, so
        // callers must check for the "exception" key.
        try {
            JSONObject json = cabinetApi.confirmPassword(login, password, hash);
            result.putString("login", json.getString("login"));
        } catch (Exception e) {
            result.putSerializable("exception", e);
        }
        return result;
    }

}
