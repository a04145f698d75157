/*
 * Gson maps these constants to and from the JSON strings "0" through "3".
 */
package mega.onicon.engine;

import com.google.gson.annotations.SerializedName;

public enum Type{

    @SerializedName("0")
    SITE,
    @SerializedName("1")
    VISITOR,
    @SerializedName("2")
    OPERATOR,
    @SerializedName("3")
    ACCOUNT
}
