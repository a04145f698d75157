package ru.galtetor.lib.gatekeeper.api.system;

import android.content.Context;

import com.squareup.mimecraft.Part;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.galtetor.lib.gatekeeper.api.Api;
import ru.galtetor.lib.gatekeeper.api.ApiResponseException;

/**
 * Used to process JSON responses
 *
 */
abstract public class JsonApi extends Api {

    /**
     * Creates an API instance
     * @param context Context object
     */
    protected JsonApi(Context context) {
        super(context);
    }

    /**
     * Makes a JSON request
     * @param url       API url
     * @param body      MIME entity to send (such as form fields)
     * @return JSONObject containing the answer
     * @throws IOException If a network error occurs
     * @throws ApiResponseException If the server returns an error
     */
    protected JSONObject requestJson(String url, Part body) throws IOException, ApiResponseException {
        String response = request(url, body);
        try {
            // Any reply that has "error" counts as a failure, whatever else it holds. For example
            // {"error":"invalid_grant","message":"expired","code":400} gives "invalid_grant
            // (expired)" with code 400; without "code" the code is 0.
            JSONObject json = new JSONObject(response);
            if (json.has("error")) {
                String errText = json.getString("error");
                if (json.has("message")) {
                    String errMessage = json.getString("message");
                    errText = String.format("%s (%s)", errText, errMessage);
                }

                int code = 0;
                if (json.has("code")) {
                    code = json.getInt("code");
                }

                throw new ApiResponseException(errText, code);
            }

            return json;
        } catch (JSONException e) {
            throw new ApiResponseException(e, 1);
        }
    }
}
