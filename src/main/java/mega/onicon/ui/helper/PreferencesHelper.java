package mega.onicon.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mega.onicon.di.qualifier.ApplicationQualifier;
import mega.onicon.di.scope.ApplicationScope;
import mega.onicon.domain.VisitorsFilter;
import mega.onicon.engine.Message;

import ru.galtetor.lib.gatekeeper.model.CabinetInstance;

/**
 * App state kept between runs in one private preferences file; objects are stored as JSON. The
 * unscoped helpers (unread messages, user calls, invitations) keep their state here, so all their
 * instances see the same queues.
 */
@ApplicationScope
public class PreferencesHelper {

    private static final String PREFERENCES_NAME = "onicon_state";

    private static final String KEY_UNREAD_MESSAGES = "unread_messages";
    private static final String KEY_CHANGELOG_VERSION = "changelog_version";
    private static final String KEY_TEST_RELEASE_CONFIRMED = "test_release_confirmed";
    private static final String KEY_LAST_STATE = "last_state";
    private static final String KEY_EXIT_FLAG = "exit_flag";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_CURRENT_INSTANCE = "current_instance";
    private static final String KEY_SHUTDOWN_CONFIRMED = "shutdown_confirmed";
    private static final String KEY_VISITORS_FILTER = "visitors_filter";
    private static final String KEY_GCM_TOKEN = "gcm_token";
    private static final String KEY_INVITATIONS = "invitations";
    private static final String KEY_USER_CALLS = "user_calls";

    private static final Type UNREAD_MESSAGES_TYPE = new TypeToken<Map<String, List<Message>>>() {}.getType();
    private static final Type QUEUE_TYPE = new TypeToken<List<String>>() {}.getType();

    private final Context context;
    private final Gson gson;
    private final SharedPreferences preferences;

    /**
     * The main presenter tells a re-selected instance from a new one by reference, so the object
     * that was stored is handed back until another one replaces it.
     */
    private CabinetInstance currentInstance;

    public PreferencesHelper(@ApplicationQualifier Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A fresh copy on each call: channel id to its unread messages, oldest first.
     */
    public synchronized Map<String, List<Message>> getUnreadMessagesMap() {
        Map<String, List<Message>> map = gson.fromJson(preferences.getString(KEY_UNREAD_MESSAGES, null),
                UNREAD_MESSAGES_TYPE);
        return map != null ? map : new HashMap<>();
    }

    /**
     * Appends the message to its channel's list and returns the updated map.
     */
    public synchronized Map<String, List<Message>> addUnreadMessage(Message message) {
        Map<String, List<Message>> map = getUnreadMessagesMap();
        List<Message> messages = map.get(message.getChannelId());
        if (messages == null) {
            messages = new ArrayList<>();
            map.put(message.getChannelId(), messages);
        }
        messages.add(message);
        preferences.edit().putString(KEY_UNREAD_MESSAGES, gson.toJson(map, UNREAD_MESSAGES_TYPE)).apply();
        return map;
    }

    /**
     * Returns the removed messages of the channel, or null when it had none.
     */
    public synchronized List<Message> removeUnreadMessages(String channelId) {
        Map<String, List<Message>> map = getUnreadMessagesMap();
        List<Message> messages = map.remove(channelId);
        if (messages != null) {
            preferences.edit().putString(KEY_UNREAD_MESSAGES, gson.toJson(map, UNREAD_MESSAGES_TYPE)).apply();
        }
        return messages;
    }

    /**
     * Returns the map as it was before clearing.
     */
    public synchronized Map<String, List<Message>> clearUnreadMessages() {
        Map<String, List<Message>> map = getUnreadMessagesMap();
        preferences.edit().remove(KEY_UNREAD_MESSAGES).apply();
        return map;
    }

    /**
     * The changelog is due once per version code: after install and after each update.
     */
    public boolean shouldShowChangelog() {
        return preferences.getInt(KEY_CHANGELOG_VERSION, -1) != getVersionCode();
    }

    public void setChangelogShown() {
        preferences.edit().putInt(KEY_CHANGELOG_VERSION, getVersionCode()).apply();
    }

    public void setTestReleaseConfirmationShown() {
        preferences.edit().putBoolean(KEY_TEST_RELEASE_CONFIRMED, true).apply();
    }

    /**
     * The operator state last reported by the engine (0 offline, 1 online, 2 invisible); -1 when
     * unknown or after an error notice.
     */
    public int getOniconLastState() {
        return preferences.getInt(KEY_LAST_STATE, -1);
    }

    public void setOniconLastState(int state) {
        preferences.edit().putInt(KEY_LAST_STATE, state).apply();
    }

    public void setExitFlag() {
        preferences.edit().putBoolean(KEY_EXIT_FLAG, true).apply();
    }

    public void removeExitFlag() {
        preferences.edit().remove(KEY_EXIT_FLAG).apply();
    }

    public boolean isExitFlagSet() {
        return preferences.getBoolean(KEY_EXIT_FLAG, false);
    }

    /**
     * Made on first use and kept for as long as the app is installed.
     */
    public synchronized String getDeviceId() {
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * Null when no instance is selected.
     */
    public synchronized CabinetInstance getCurrentInstance() {
        if (currentInstance == null) {
            currentInstance = gson.fromJson(preferences.getString(KEY_CURRENT_INSTANCE, null),
                    CabinetInstance.class);
        }
        return currentInstance;
    }

    public synchronized void setCurrentInstance(CabinetInstance instance) {
        currentInstance = instance;
        preferences.edit().putString(KEY_CURRENT_INSTANCE, gson.toJson(instance)).apply();
    }

    public synchronized void removeCurrentInstance() {
        currentInstance = null;
        preferences.edit().remove(KEY_CURRENT_INSTANCE).apply();
    }

    public boolean isShutdownConfirmed() {
        return preferences.getBoolean(KEY_SHUTDOWN_CONFIRMED, false);
    }

    public void setShutdownConfirmed() {
        preferences.edit().putBoolean(KEY_SHUTDOWN_CONFIRMED, true).apply();
    }

    /**
     * Never null: with nothing stored, a filter with no criterion set.
     */
    public VisitorsFilter getVisitorsFilter() {
        VisitorsFilter filter = gson.fromJson(preferences.getString(KEY_VISITORS_FILTER, null),
                VisitorsFilter.class);
        return filter != null ? filter : new VisitorsFilter();
    }

    public void setVisitorsFilter(VisitorsFilter filter) {
        preferences.edit().putString(KEY_VISITORS_FILTER, gson.toJson(filter)).apply();
    }

    /**
     * Null when no token is stored.
     */
    public String getGcmToken() {
        return preferences.getString(KEY_GCM_TOKEN, null);
    }

    public void setGcmToken(String token) {
        preferences.edit().putString(KEY_GCM_TOKEN, token).apply();
    }

    public void removeGcmToken() {
        preferences.edit().remove(KEY_GCM_TOKEN).apply();
    }

    /**
     * True only when the queue changed: an id already queued is ignored.
     */
    public synchronized boolean enqueueInvitation(String channelId) {
        return enqueue(KEY_INVITATIONS, channelId);
    }

    public synchronized boolean removeInvitation(String channelId) {
        return remove(KEY_INVITATIONS, channelId);
    }

    /**
     * Null when the queue is empty.
     */
    public synchronized String getNewestInvitation() {
        return getNewest(KEY_INVITATIONS);
    }

    public synchronized int getInvitationsCount() {
        return getQueue(KEY_INVITATIONS).size();
    }

    public synchronized boolean hasInvitations() {
        return getInvitationsCount() > 0;
    }

    public synchronized void clearInvitations() {
        preferences.edit().remove(KEY_INVITATIONS).apply();
    }

    /**
     * True only when the queue changed: a visitor already queued keeps its place.
     */
    public synchronized boolean enqueueUserCall(String userId) {
        return enqueue(KEY_USER_CALLS, userId);
    }

    public synchronized boolean removeUserCall(String userId) {
        return remove(KEY_USER_CALLS, userId);
    }

    /**
     * Null when no visitor is calling.
     */
    public synchronized String getOldestUserCall() {
        List<String> queue = getQueue(KEY_USER_CALLS);
        return queue.isEmpty() ? null : queue.get(0);
    }

    /**
     * Null when no visitor is calling.
     */
    public synchronized String getNewestUserCall() {
        return getNewest(KEY_USER_CALLS);
    }

    public synchronized int getUserCallsCount() {
        return getQueue(KEY_USER_CALLS).size();
    }

    public synchronized void clearUserCalls() {
        preferences.edit().remove(KEY_USER_CALLS).apply();
    }

    /**
     * Ids in arrival order, oldest first.
     */
    private List<String> getQueue(String key) {
        List<String> queue = gson.fromJson(preferences.getString(key, null), QUEUE_TYPE);
        return queue != null ? queue : new ArrayList<>();
    }

    private boolean enqueue(String key, String id) {
        List<String> queue = getQueue(key);
        if (queue.contains(id)) {
            return false;
        }
        queue.add(id);
        preferences.edit().putString(key, gson.toJson(queue, QUEUE_TYPE)).apply();
        return true;
    }

    private boolean remove(String key, String id) {
        List<String> queue = getQueue(key);
        if (!queue.remove(id)) {
            return false;
        }
        preferences.edit().putString(key, gson.toJson(queue, QUEUE_TYPE)).apply();
        return true;
    }

    private String getNewest(String key) {
        List<String> queue = getQueue(key);
        return queue.isEmpty() ? null : queue.get(queue.size() - 1);
    }

    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
