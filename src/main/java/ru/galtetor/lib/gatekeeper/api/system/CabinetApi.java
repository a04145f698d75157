/*
 * Wraps the cabinet server's JSON endpoints for listing a token's instances, registering by phone,
 * confirming a password and recovering it. Each method builds its URL by appending an encoded path
 * and _format=json to cabinetUrl, sends form fields through requestJson and returns only the
 * response's "data" object. requestJson already turns an "error" key into ApiResponseException
 * carrying the server's code (0 if absent), or code 1 for unparsable text. A missing or non-object
 * "data" also raises code 1 here.
 */
package ru.galtetor.lib.gatekeeper.api.system;

import android.content.Context;
import android.net.Uri;

import com.squareup.mimecraft.FormEncoding;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.galtetor.lib.gatekeeper.R;
import ru.galtetor.lib.gatekeeper.api.ApiResponseException;
import ru.galtetor.lib.gatekeeper.session.Session;
import ru.galtetor.lib.gatekeeper.session.Token;

final public class CabinetApi extends JsonApi {

    /**
     * Base address chosen once in the constructor; a later Session.setDebug call does not change
     * an existing instance.
     */
    private final String cabinetUrl;

    protected CabinetApi(Context context) {
        super(context);
        cabinetUrl = context.getString(Session.isDebug() ? R.string._gk_test_cabinet_url : R.string._gk_cabinet_url);
    }

    /**
     * Builds a fresh instance on every call, reading the URL resource again each time.
     */
    public static CabinetApi with(Context context) {
        return new CabinetApi(context);
    }

    public JSONObject getInstances(Token token) throws IOException, ApiResponseException {
        // Sends only the access token string from token, so the caller must pass a non-null token.
        JSONObject json = requestJson(
                Uri.parse(cabinetUrl).buildUpon().appendEncodedPath("oauth/get_instances")
                        .appendQueryParameter("_format", "json").build().toString(),
                new FormEncoding.Builder()
                        .add("access_token", token.accessToken)
                        .build());
        try {
            return json.getJSONObject("data");
        } catch (JSONException e) {
            // Code 1 matches the code requestJson uses for unparsable responses, so callers see
            // one code for malformed replies.
            throw new ApiResponseException(e, 1);
        }
    }

    public JSONObject registerAccountByPhone(String phone, String firstName) throws ApiResponseException, IOException {
        // The phone number travels in the "login" field, the same field confirmPassword and
        // recoverPassword use.
        JSONObject json = requestJson(
                Uri.parse(cabinetUrl).buildUpon()
                        .appendEncodedPath("api/registration")
                        .appendQueryParameter("_format", "json")
                        .build().toString(),
                new FormEncoding.Builder()
                        .add("login", phone)
                        .add("first_name", firstName)
                        .build());
        try {
            return json.getJSONObject("data");
        } catch (JSONException e) {
            throw new ApiResponseException(e, 1);
        }
    }

    public JSONObject confirmPassword(String phone, String password, String hash) throws IOException, ApiResponseException {
        JSONObject json = requestJson(
                Uri.parse(cabinetUrl).buildUpon().appendEncodedPath("api/confirm")
                        .appendQueryParameter("_format", "json").build().toString(),
                new FormEncoding.Builder()
                        .add("login", phone)
                        .add("password", password)
                        .add("hash", hash)
                        .build());
        try {
            return json.getJSONObject("data");
        } catch (JSONException e) {
            throw new ApiResponseException(e, 1);
        }
    }

    public JSONObject recoverPassword(String phone) throws IOException, ApiResponseException {
        JSONObject json = requestJson(
                Uri.parse(cabinetUrl).buildUpon().appendEncodedPath("api/recovery")
                        .appendQueryParameter("_format", "json").build().toString(),
                new FormEncoding.Builder()
                        .add("login", phone)
                        .build());
        try {
            return json.getJSONObject("data");
        } catch (JSONException e) {
            throw new ApiResponseException(e, 1);
        }
    }
}
