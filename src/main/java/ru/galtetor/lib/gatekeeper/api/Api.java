/*
 * Base for HTTP API clients: subclasses call request with a URL and an optional mimecraft Part,
 * which runs a blocking OkHttp call and returns the response body as a string. Each step is logged
 * through _log only when Session reports debug mode. One OkHttpClient is created per instance and
 * shared by all its requests.
 */
package ru.galtetor.lib.gatekeeper.api;

import android.content.Context;
import android.util.Log;

import com.squareup.mimecraft.Part;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ru.galtetor.lib.gatekeeper.session.Session;

public abstract class Api {
    private static final String TAG = Api.class.getName();
    private final Context context;
    private final OkHttpClient httpClient = new OkHttpClient();

    protected Api(final Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    protected String request(final String url) throws IOException, ApiResponseException {
        return request(url, null);
    }

    /**
     * A non-null part makes the call a POST with the part's Content-Type header as media type,
     * otherwise the builder's default GET is used; the body is buffered first so the same bytes
     * can be both logged and sent.
     */
    protected String request(final String url, final Part part) throws IOException, ApiResponseException {
        final Request.Builder builder = new Request.Builder().url(url);
        if (part != null) {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            part.writeBodyTo(baos);
            _log("Sending request to %s with data:\n%s", url, baos);
            builder.post(RequestBody.create(MediaType.parse(part.getHeaders().get("Content-Type")), baos.toByteArray()));
        } else {
            _log("Sending request to %s", url);
        }
        // execute blocks the calling thread, and the body text is returned whatever the status
        // code.
        Response response = this.httpClient.newCall(builder.build()).execute();
        _log("Response code:\n%d", response.code());
        String responseStr = response.body().string();
        _log("Response received:\n%s", responseStr);
        return responseStr;
    }

    protected void _log(String format, Object... args) {
        if (Session.isDebug()) {
            Log.d(TAG, String.format(format, args));
        }
    }
}
