/*
 * Gson-mapped operator record with the JSON "_id" field as id. Apart from setLastAvatarUpdate it
 * is read-only. The avatar timestamp is embedded in the avatar URI, so updating it changes the
 * URI.
 */
package mega.onicon.domain;

import com.google.gson.annotations.SerializedName;

public class UserData {
    @SerializedName("_id") private String id;
    private String accountId;
    private boolean admin;
    private int lastAvatarUpdate;

    private String email;
    private String firstName;
    private String middleName;
    private String lastName;
    private String gender;
    private String lastIp;

    private int created;
    private int lastActivity;
    private int online;

    private String[] sites;

    private boolean deleted;

    public String getId() {
        return id;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getLastIp() {
        return lastIp;
    }

    public int getCreated() {
        return created;
    }

    public int getLastActivity() {
        return lastActivity;
    }

    public int getOnline() {
        return online;
    }

    public String[] getSites() {
        return sites;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getLastAvatarUpdate() {
        return lastAvatarUpdate;
    }

    public void setLastAvatarUpdate(int timestamp) {
        lastAvatarUpdate = timestamp;
    }

    public String getAvatarUri(String root) {
        // Joins root, id, gender and the timestamp. For example, root "r/", id "5", gender "m" and
        // 12 give "r/5_m.png?modified=12"; a null gender appears as "null".
        return String.format("%s%s_%s.png?modified=%d", root, id, gender, lastAvatarUpdate);
    }

    @Override
    public String toString() {
        // Puts the last name first; a missing name becomes an empty string, so when both are
        // missing the result is a single space.
        return String.format("%s %s" , lastName != null ? lastName : "", firstName != null ? firstName : "");
    }
}
