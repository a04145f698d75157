/*
 * Gson reads and writes these constants as the strings "male" and "female".
 */
package mega.onicon.engine;

import com.google.gson.annotations.SerializedName;

public enum Gender {
    @SerializedName("male")
    MALE,
    @SerializedName("female")
    FEMALE
}
