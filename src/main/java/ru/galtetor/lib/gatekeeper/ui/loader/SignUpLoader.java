/*
 * Registers an account by phone number and first name on a worker thread; the phone number is read
 * from the "login" argument. The result carries the server's login and hash, or the caught
 * exception under "exception".
 */
package ru.galtetor.lib.gatekeeper.ui.loader;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import ru.galtetor.lib.gatekeeper.api.system.CabinetApi;

public class SignUpLoader extends AbstractLoader {

    private final CabinetApi cabinetApi;

    private final String phone;
    private final String firstName;

    public SignUpLoader(Context context, Bundle args) {
        super(context, args);
        phone =  args.getString("login");
        firstName = args.getString("first_name");
        cabinetApi = CabinetApi.with(context);
    }

    @Override
    public Bundle loadInBackground() {
        Bundle result = new Bundle();
        try {
            // If "hash" is missing from the response, the result holds the login together with the
            // exception.
            JSONObject json = cabinetApi.registerAccountByPhone(phone, firstName);
            result.putString("login", json.getString("login"));
            result.putString("hash", json.getString("hash"));
        } catch (Exception e) {
            result.putSerializable("exception", e);
        }
        return result;
    }

}
