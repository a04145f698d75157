package ru.galtetor.lib.gatekeeper.api.system;

import android.content.Context;

import com.squareup.mimecraft.FormEncoding;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import ru.galtetor.lib.gatekeeper.R;
import ru.galtetor.lib.gatekeeper.api.ApiResponseException;
import ru.galtetor.lib.gatekeeper.session.Session;
import ru.galtetor.lib.gatekeeper.session.Token;

/**
 * Token endpoint client. All grants post to the same URL and differ only in grant_type and their
 * fields.
 */
final public class OAuthApi extends JsonApi {

    private final String oauthUrl;
    private final String oauthId;
    private final String oauthSecret;
    private final String scope;

    private static OAuthApi instance;

    private OAuthApi(Context context) {
        super(context);

        if (Session.isDebug()) {
            oauthUrl = context.getString(R.string._gk_test_oauth_url);
            oauthId = context.getString(R.string._gk_test_oauth_id);
            oauthSecret = context.getString(R.string._gk_test_oauth_secret);
            scope = context.getString(R.string._gk_test_oauth_cabinet_scope);
        } else {
            oauthUrl = context.getString(R.string._gk_oauth_url);
            oauthId = context.getString(R.string._gk_oauth_id);
            oauthSecret = context.getString(R.string._gk_oauth_secret);
            scope = context.getString(R.string._gk_oauth_cabinet_scope);
        }
    }

    /**
     * The first call fixes the URL, client credentials and scope from that context and the debug
     * flag in force at that moment. Later calls return the same instance whatever context or
     * setting is passed.
     */
    public static OAuthApi with(Context context) {
        if (instance == null) {
            instance = new OAuthApi(context);
        }

        return instance;
    }

    /**
     * @param refreshToken Use a refresh token to get a new token value.
     * @return Fresh Token object
     * @throws java.io.IOException If a network error occurs
     * @throws ApiResponseException If the server returns an error
     */
    public Token refreshToken(String refreshToken) throws IOException, ApiResponseException {
        return sendRequest(new FormEncoding.Builder()
                .add("grant_type", "refresh_token")
                .add("refresh_token", refreshToken)
        );
    }

    /**
     * Gets a token for the given scope by an existing access token
     * @param token Access token to exchange
     * @param scope Requested scope
     * @return Fresh Token object
     * @throws java.io.IOException If a network error occurs
     * @throws ApiResponseException If the server returns an error
     */
    public Token getTokenByToken(String token, String scope) throws IOException, ApiResponseException {
        // Unlike getTokenByPassword, the scope here comes from the caller, not the configured
        // cabinet scope.
        return sendRequest(new FormEncoding.Builder()
                .add("grant_type", "token_by_token")
                .add("access_token", token)
                .add("scope", scope));
    }

    /**
     * Gets a token by phone number and password
     * @param phone    User phone number
     * @param password User password
     * @return Fresh Token object
     * @throws java.io.IOException If a network error occurs
     * @throws ApiResponseException If the server returns an error
     */
    public Token getTokenByPassword(String phone, String password) throws IOException, ApiResponseException {
        return sendRequest(new FormEncoding.Builder()
                .add("grant_type", "password")
                .add("username", phone)
                .add("password", password)
                .add("scope", scope));
    }


    protected Token sendRequest(FormEncoding.Builder bodyBuilder) throws IOException, ApiResponseException {
        // Client credentials are appended to the caller's builder, so every grant carries them.
        // Building again from the same builder would add them twice.
        bodyBuilder.add("client_id", oauthId);
        bodyBuilder.add("client_secret", oauthSecret);

        try {
            JSONObject json = requestJson(oauthUrl, bodyBuilder.build());
            return Token.from(json);
        } catch (JSONException e) {
            throw new ApiResponseException(e, 1);
        } catch (ApiResponseException e) {
            throw wrapApiException(e);
        }
    }

    /**
     * Any error whose text starts with "access_denied" becomes code 403. For example
     * "access_denied (bad password)" sent with code 400 becomes 403. Other errors pass through
     * unchanged.
     */
    private ApiResponseException wrapApiException(ApiResponseException e) {
        ApiResponseException wrap = e;
        String message = e.getMessage();
        if (message.startsWith("access_denied")) {
            wrap = new ApiResponseException(message, HttpURLConnection.HTTP_FORBIDDEN);
        }
        return wrap;
    }
}
