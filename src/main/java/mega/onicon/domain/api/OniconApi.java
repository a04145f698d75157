/*
 * Client for the Onicon HTTP API. Every call builds a body with a "command" field plus its
 * arguments and posts it through requestWithToken to a single endpoint read from resources. The
 * OAuth token comes from the inherited token provider. requestWithToken turns a nonzero "error"
 * field or unparseable JSON into ApiResponseException, so callers only ever see successful root
 * objects. Push commands ignore the response body; getAuthInfo and postUploadAvatar read fields
 * from it.
 */
package mega.onicon.domain.api;

import android.content.Context;
import android.net.Uri;

import com.orhanobut.logger.Logger;
import com.squareup.mimecraft.FormEncoding;
import com.squareup.mimecraft.Multipart;
import com.squareup.mimecraft.Part;

import java.io.File;
import java.io.IOException;

import mega.onicon.R;
import mega.onicon.ui.helper.SettingsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import ru.galtetor.lib.gatekeeper.api.ApiResponseException;
import ru.galtetor.lib.gatekeeper.api.OAuthProtectedApi;
import ru.galtetor.lib.gatekeeper.session.InvalidTokenException;
import ru.galtetor.lib.gatekeeper.session.Session;

public class OniconApi extends OAuthProtectedApi {

    public static final String ALIAS = "onicon";
    private final Uri uri;

    public OniconApi(Context context, Session session, int instanceId) {
        // The token is stored under "onicon:a<instanceId>", for example 7 gives "onicon:a7".
        super(context, new OAuthProtectedApi.ApiTokenProvider(context, session, String.format("%s:a%d", ALIAS, instanceId)));
        new SettingsHelper(context);
        // All commands go to this one endpoint; the command name travels in the body rather than
        // in the path.
        uri = Uri.parse(context.getString(R.string._api_url));
    }

    /**
     * Sends the user instance id as a decimal string along with the app's OAuth client id from
     * resources, and returns the "data" object of the response.
     */
    public JSONObject getAuthInfo(int userInstanceId, String deviceId) throws IOException, ApiResponseException, InvalidTokenException {
        FormEncoding form = new FormEncoding.Builder()
                .add("command", "authInfo")
                .add("user_id", String.valueOf(userInstanceId))
                .add("device_id", deviceId)
                .add("client_id", getContext().getString(R.string._gk_oauth_id))
                .build();
        JSONObject result = requestWithToken(form);
        try {
            return result.getJSONObject("data");
        } catch (JSONException e) {
            Logger.d(e);
            throw new ApiResponseException(e);
        }
    }

    /**
     * All post methods return true; failure surfaces only as an exception.
     */
    public boolean postPushRegister(String token, String deviceId) throws ApiResponseException, InvalidTokenException, IOException {
        FormEncoding form = new FormEncoding.Builder()
                .add("command", "pushRegister")
                .add("token", token)
                .add("device_id", deviceId)
                .build();
        requestWithToken(form);
        return true;
    }

    public boolean postPushLogout(String token) throws ApiResponseException, InvalidTokenException, IOException {
        FormEncoding form = new FormEncoding.Builder()
                .add("command", "pushLogout")
                .add("token", token)
                .build();
        requestWithToken(form);
        return true;
    }

    public boolean postMessageDelivered(String token, String messageId) throws ApiResponseException, InvalidTokenException, IOException {
        FormEncoding form = new FormEncoding.Builder()
                .add("command", "pushMessageDelivered")
                .add("token", token)
                .add("messageId", messageId)
                .build();
        requestWithToken(form);
        return true;
    }

    public boolean postSwitchState(String token, int state) throws ApiResponseException, InvalidTokenException, IOException {
        Logger.d("state [" + state + "]");
        // The state is sent as its decimal text; for example, 1 becomes "1".
        FormEncoding form = new FormEncoding.Builder()
                .add("command", "pushSwitchState")
                .add("token", token)
                .add("state", String.valueOf(state))
                .build();
        requestWithToken(form);
        return true;
    }

    /**
     * Sends only the command, with no push token or device id fields.
     */
    public boolean postPushUnregister() throws ApiResponseException, InvalidTokenException, IOException {
        FormEncoding form = new FormEncoding.Builder()
                .add("command", "pushUnregister")
                .build();
        requestWithToken(form);
        return true;
    }

    public boolean postPushProlong(String token) throws ApiResponseException, InvalidTokenException, IOException {
        FormEncoding form = new FormEncoding.Builder()
                .add("command", "pushProlong")
                .add("token", token)
                .build();
        requestWithToken(form);
        return true;
    }

    public boolean postPushPong(String token, String deviceId) throws ApiResponseException, InvalidTokenException, IOException  {
        FormEncoding form = new FormEncoding.Builder()
                .add("command", "pushPong")
                .add("token", token)
                .add("device_id", deviceId)
                .build();
        requestWithToken(form);
        return true;
    }

    /**
     * Sends a multipart form with a "command" part and an "image" part. The image is read from the
     * uri's path, so that path must name a readable local file.
     */
    public int postUploadAvatar(Uri file) throws ApiResponseException, InvalidTokenException, IOException {
        Part cmdPart = new Part.Builder()
                .body("uploadAvatar")
                .contentDisposition("form-data; name=\"command\"")
                .build();
        // The filename sent is the last path segment; for example, "/x/pic.jpg" gives "pic.jpg".
        Part filePart = new Part.Builder()
                .contentType("image/*")
                .body(new File(file.getPath()))
                .contentDisposition(String.format("form-data; name=\"image\"; filename=\"%s\"", file.getLastPathSegment()))
                .build();
        Multipart form = new Multipart.Builder()
                .type(Multipart.Type.FORM)
                .addPart(cmdPart)
                .addPart(filePart)
                .build();
        // last avatar update timestamp
        JSONObject result = requestWithToken(form);
        // Returns the new avatar timestamp, or 0 when the response lacks it; the value has the int
        // type that UserData.setLastAvatarUpdate takes.
        return result.optInt("last_avatar_update", 0);
    }

    /**
     * Takes both the FormEncoding and Multipart bodies built above, since both are passed in as a
     * Part.
     */
    protected JSONObject requestWithToken(Part body) throws InvalidTokenException, IOException, ApiResponseException {
        String response = super.requestWithToken(uri, body);
        try {
            Logger.d(response);
            JSONObject root = new JSONObject(response);
            // A missing "error" field counts as 0, meaning success. For example,
            // {"error":3,"error_msg":"x"} throws with code 3 and message "x"; without error_msg
            // the message is "Unknown error".
            int errorCode = root.optInt("error", 0);
            if (errorCode != 0) {
                String errorMessage = root.optString("error_msg", "Unknown error");
                throw new ApiResponseException(errorMessage, errorCode);
            }
            return root;
        } catch (JSONException e) {
            throw new ApiResponseException(e);
        }
    }
}
