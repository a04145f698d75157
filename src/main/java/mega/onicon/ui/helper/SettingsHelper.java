package mega.onicon.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import mega.onicon.R;
import mega.onicon.di.qualifier.ApplicationQualifier;
import mega.onicon.di.scope.ApplicationScope;

/**
 * Reads the user settings that SettingsActivity writes (res/xml/settings.xml) from the default
 * preferences. The fallbacks here are the defaults of that file.
 */
@ApplicationScope
public class SettingsHelper {

    private final Context context;
    private final SharedPreferences preferences;

    public SettingsHelper(@ApplicationQualifier Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Writes the defaults of res/xml/settings.xml once; later calls leave the user's choices.
     */
    public void initDefaultValues() {
        PreferenceManager.setDefaultValues(context, R.xml.settings, false);
    }

    public boolean isMessageNotificationsEnabled() {
        return getBoolean(R.string._pref_message_notifications, true);
    }

    public Uri getMessageNotificationsRingtone() {
        return getRingtone(R.string._pref_message_notifications_ringtone);
    }

    public boolean isMessageNotificationsVibrateEnabled() {
        return getBoolean(R.string._pref_message_notifications_vibrate, true);
    }

    public boolean isUserCallNotificationsEnabled() {
        return getBoolean(R.string._pref_user_call_notifications, true);
    }

    public Uri getUserCallNotificationsRingtone() {
        return getRingtone(R.string._pref_user_call_notifications_ringtone);
    }

    public boolean isUserCallNotificationsVibrateEnabled() {
        return getBoolean(R.string._pref_user_call_notifications_vibrate, true);
    }

    public boolean isInvitationRequestNotificationsEnabled() {
        return getBoolean(R.string._pref_invitation_notifications, true);
    }

    public Uri getInvitationRequestNotificationsRingtone() {
        return getRingtone(R.string._pref_invitation_notifications_ringtone);
    }

    public boolean isInvitationRequestNotificationsVibrateEnabled() {
        return getBoolean(R.string._pref_invitation_notifications_vibrate, true);
    }

    public boolean isCallShakeEnabled() {
        return getBoolean(R.string._pref_call_shake, false);
    }

    private boolean getBoolean(int keyId, boolean defaultValue) {
        return preferences.getBoolean(context.getString(keyId), defaultValue);
    }

    /**
     * The ringtone picker stores an empty value for "Silent": that gives null, a notification
     * without sound.
     */
    private Uri getRingtone(int keyId) {
        String value = preferences.getString(context.getString(keyId),
                Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        return TextUtils.isEmpty(value) ? null : Uri.parse(value);
    }
}
