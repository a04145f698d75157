/*
 * Base operator data (id, first and last name, and gender) that Operator reaches through protected
 * fields. It can be read from JSON, where the id comes from the "_id" key. It travels through
 * Parcels, writing and reading id, first name, last name and gender in that fixed order, and
 * Operator appends its own fields after these.
 */
package mega.onicon.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OperatorDummy implements Parcelable, Identifiable {

    public static final Creator<OperatorDummy> CREATOR = new Creator<OperatorDummy>() {
        @Override
        public OperatorDummy createFromParcel(Parcel in) {
            return new OperatorDummy(in);
        }

        @Override
        public OperatorDummy[] newArray(int size) {
            return new OperatorDummy[size];
        }
    };

    @SerializedName("_id")
    protected String id;
    protected String firstName;
    protected String lastName;
    protected Gender gender;

    OperatorDummy() {
    }

    OperatorDummy(Parcel in) {
        id = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        // The enum is written as a Serializable, so a null gender survives the round trip.
        gender = (Gender)in.readSerializable();
    }

    public long getLongId(){
        return Onicon.getIdFromString(getId());
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Gender getGender() {
        return gender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeSerializable(gender);
    }
}
