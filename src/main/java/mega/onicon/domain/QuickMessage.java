/*
 * Gson-mapped quick message template, with the JSON "_id" field mapped to id. An empty or missing
 * siteId puts the message in Profile's site-independent group.
 */
package mega.onicon.domain;

import com.google.gson.annotations.SerializedName;

public class QuickMessage {
    @SerializedName("_id") private String id;
    private String accountId;
    private String siteId;
    private String operatorId;
    private String message;

    public String getId() {
        return id;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getMessage() {
        return message;
    }
}
