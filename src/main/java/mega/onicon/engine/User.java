/*
 * A visitor record read from JSON, where the "operators" key fills the set of operator ids, along
 * with session times, message counters and last page details. site and channels are transient
 * links that package code attaches after loading. getChannels hands out the mutable set itself,
 * unlike the read-only operator ids view.
 */
package mega.onicon.engine;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class User implements Identifiable {
    @SerializedName("_id")
    private String id;
    private boolean call;
    @SerializedName("operators")
    private LinkedHashSet<String> operatorsIds = new LinkedHashSet<>();
    private String siteId;
    private transient Site site;
    private int sessionStart;
    private int lastActivity;
    private int totalInMess;
    private int totalOutMess;
    private int sessInMess;
    private int sessOutMess;
    private int sessions;
    private String lastUrl;
    private String lastTitle;
    private String geo;
    private String lastIp;
    private int online;

    private Type userType;

    private transient Set<Channel> channels = new HashSet<>();

    User() {
    }

    public boolean isCall() {
        return call;
    }

    /**
     * Check if operator's id in 'operators' set
     * @param operatorId id of operator
     * @return true if operator in 'operators' set
     */
    public boolean isTakenBy(String operatorId) {
        // contains alone already implies a non-empty set, so the isTaken check only
        // short-circuits.
        return isTaken() && operatorsIds.contains(operatorId);
    }

    public boolean isTaken() {
        return operatorsIds.size() > 0;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getLongId() {
        return getId().hashCode();
    }

    public boolean isOnline() {
        // Only the value 1 counts as online.
        return online == 1;
    }

    public Type getUserType() {
        return userType;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public String getGeo() {
        return geo;
    }

    public int getTotalInMess() {
        return totalInMess;
    }

    public int getTotalOutMess() {
        return totalOutMess;
    }

    public Set<String> getOperatorsIds() {
        return Collections.unmodifiableSet(operatorsIds);
    }

    public int getLastActivity() {
        return lastActivity;
    }

    public int getSessionStart() {
        return sessionStart;
    }

    public Date getSessionStartDate() {
        return new Date((long)sessionStart *1000);
    }

    public Date getSessionDuration() {
        // The Date holds a duration, not a point in time: sessionStart 100 and lastActivity 400
        // give 300000 ms, five minutes after the epoch. Activity before the start gives a negative
        // value.
        return new Date((long)(lastActivity - sessionStart)*1000);
    }

    public String getLastUrlTitle() {
        return lastTitle;
    }

    public String getLastIp() {
        return lastIp;
    }

    public int getSessInMess() {
        return sessInMess;
    }

    public int getSessOutMess() {
        return sessOutMess;
    }

    public String getSiteId() {
        return siteId;
    }

    public int getSessionsCount() {
        return sessions;
    }

    public Site getSite() {
        return site;
    }

    void setSite(Site site) {
        this.site = site;
    }

    /**
     * Returns the live set, not a copy, so package code can add and remove channels directly.
     */
    Set<Channel> getChannels() {
        return channels;
    }
}
