/*
 * Immutable record of one cabinet instance, read from JSON objects with user_instance_id,
 * instance_id, alias and name, and passed between Android components as a Parcelable. The array
 * helpers convert a JSON array and drop entries that fail to parse.
 */
package ru.galtetor.lib.gatekeeper.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CabinetInstance implements Parcelable{

    public final int userInstanceId;
    public final int instanceId;
    public final String alias;
    public final String name;

    private CabinetInstance(int userInstanceId, int instanceId, String alias, String name) {
        this.userInstanceId = userInstanceId;
        this.instanceId = instanceId;
        this.alias = alias;
        this.name = name;
    }

    /**
     * Java evaluates arguments left to right, so this reads two ints then two strings, matching
     * writeToParcel; reordering either side mixes up the fields.
     */
    private CabinetInstance(Parcel in) {
        this(in.readInt(), in.readInt(), in.readString(), in.readString());
    }

    public static CabinetInstance fromJson(JSONObject instance) throws JSONException {
        return new CabinetInstance(
                instance.getInt("user_instance_id"),
                instance.getInt("instance_id"),
                instance.getString("alias"),
                instance.getString("name"));
    }

    /**
     * An entry that is not an object or lacks a key is logged and skipped, so three entries with
     * one missing alias give a list of two.
     */
    public static ArrayList<CabinetInstance> createArrayListFromJson(JSONArray jsonArray) {
        ArrayList<CabinetInstance> instances = new ArrayList<CabinetInstance>();

        for (int i = 0, l = jsonArray.length(); i < l; i++) {
            try {
                instances.add(fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return instances;
    }

    public static CabinetInstance[] createArrayFromJson(JSONArray jsonArray) {
        // A null array yields an empty array rather than null.
        if (jsonArray != null) {
            ArrayList<CabinetInstance> list = createArrayListFromJson(jsonArray);
            return list.toArray(new CabinetInstance[list.size()]);
        }

        return new CabinetInstance[]{};
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(userInstanceId);
        out.writeInt(instanceId);
        out.writeString(alias);
        out.writeString(name);
    }

    public static final Parcelable.Creator<CabinetInstance> CREATOR = new Parcelable.Creator<CabinetInstance>() {
        public CabinetInstance createFromParcel(Parcel in) {
            return new CabinetInstance(in);
        }

        public CabinetInstance[] newArray(int size) {
            return new CabinetInstance[size];
        }
    };

    /**
     * Anything that renders this object through toString shows the instance name.
     */
    @Override
    public String toString() {
        return name;
    }
}
