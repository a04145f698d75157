/*
 * A full operator record that adds account, email, state, activity, role flags and site ids to the
 * id, names and gender kept by OperatorDummy. It travels through Android Parcels. writeToParcel
 * writes the parent fields first and then its own in a fixed order, and the Parcel constructor
 * reads them back in that same order. A field added to one must therefore be added to the other at
 * the same position.
 */
package mega.onicon.engine;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Operator extends OperatorDummy implements Parcelable {

    public static final Creator<Operator> CREATOR = new Creator<Operator>() {
        @Override
        public Operator createFromParcel(Parcel in) {
            return new Operator(in);
        }

        @Override
        public Operator[] newArray(int size) {
            return new Operator[size];
        }
    };

    private String accountId;
    private String email;
    private int state;
    private int lastActivity;
    private boolean deleted;
    private boolean admin;
    private int megaSupport;
    private int lastAvatarUpdate = 0;
    private HashSet<String> sites = new HashSet<>();

    /**
     * transient and never parceled, so it is false both after Gson reads an operator and after a
     * Parcel round trip.
     */
    private transient boolean infoLoaded = false;

    Operator() {
    }

    Operator(Parcel in) {
        super(in);
        accountId = in.readString();
        email = in.readString();
        state = in.readInt();
        // Booleans travel as ints, 1 for true and 0 for false, matching writeToParcel.
        deleted = in.readInt() == 1;
        admin = in.readInt() == 1;
        megaSupport = in.readInt();
        lastAvatarUpdate = in.readInt();
        lastActivity = in.readInt();
        ArrayList<String> list = new ArrayList<>();
        in.readStringList(list);
        sites = new HashSet<>(list);
    }

    @Override
    public String toString() {
        // Last name first, then trimmed: "L" and "F" give "L F", and an empty first name gives
        // "L".
        return String.format("%s %s", lastName, firstName).trim();
    }

    @SuppressLint("DefaultLocale")
    public String getAvatarUri(String baseUri) {
        // Concatenates baseUri, id, "_", the lowercased gender and ".png?modified=" with
        // lastAvatarUpdate. "b/", "7", FEMALE and 42 give "b/7_female.png?modified=42", and a null
        // gender becomes "null".
        return String.format("%s%s_%s.png?modified=%d", baseUri, id, String.valueOf(gender).toLowerCase(), lastAvatarUpdate);
    }

    public String getEmail() {
        return email;
    }

    public Set<String> getSitesIds() {
        return Collections.unmodifiableSet(sites);
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isSupport() {
        // Only the value 1 counts as support.
        return megaSupport == 1;
    }

    public int getState() {
        return state;
    }

    public int getLastActivity() {
        return lastActivity;
    }

    public Date getLastActivityDate() {
        // Cast to long before multiplying so that large second counts do not overflow int.
        return new Date((long)lastActivity*1000);
    }

    public boolean isAdmin() {
        return admin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(accountId);
        parcel.writeString(email);
        parcel.writeInt(state);
        parcel.writeInt(deleted ? 1 : 0);
        parcel.writeInt(admin ? 1 : 0);
        parcel.writeInt(megaSupport);
        parcel.writeInt(lastAvatarUpdate);
        parcel.writeInt(lastActivity);
        parcel.writeStringList(new ArrayList<>(sites));
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isInfoLoaded() {
        return infoLoaded;
    }

    void setInfoLoaded(boolean infoLoaded) {
        this.infoLoaded = infoLoaded;
    }
}
