package ru.galtetor.lib.gatekeeper.session;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OAuth token of one scope. toString() gives the JSON form that is stored in AccountManager and
 * read back by from(String).
 */
public class Token implements Parcelable {

    public final String accessToken;
    public final String refreshToken;
    public final String scope;

    private Token(String accessToken, String refreshToken, String scope) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.scope = scope;
    }

    private Token(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    /**
     * Reads a token endpoint reply. access_token and scope are required; refresh_token may be
     * absent.
     */
    public static Token from(JSONObject json) throws JSONException {
        return new Token(
                json.getString("access_token"),
                json.has("refresh_token") ? json.getString("refresh_token") : null,
                json.getString("scope"));
    }

    /**
     * Parses the toString() form. A null string (no stored token) throws like an unreadable one.
     */
    public static Token from(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("No token");
        }
        return from(new JSONObject(json));
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", accessToken);
            json.put("refresh_token", refreshToken);
            json.put("scope", scope);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accessToken);
        out.writeString(refreshToken);
        out.writeString(scope);
    }

    public static final Parcelable.Creator<Token> CREATOR = new Parcelable.Creator<Token>() {
        public Token createFromParcel(Parcel in) {
            return new Token(in);
        }

        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
