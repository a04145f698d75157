/*
 * Reads and writes boolean flags in an activity's private preferences, taking keys from string
 * resources or from a literal string. Every missing value reads as false. isFirstRun therefore
 * reports true until true is stored under RUN_KEY, for example through setBoolean(activity,
 * RUN_KEY).
 */
package mega.onicon.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StringRes;

@Deprecated
public final class PreferencesUtils {

	public static final String RUN_KEY = "first.run";

	public static boolean getBoolean(Activity activity, @StringRes int keyId) {
		return getPrefs(activity).getBoolean(activity.getString(keyId), false);
	}

	/**
	 * Activity.getPreferences keys the file by the activity's class name, so a flag set from one
	 * activity is not seen from another.
	 */
	public static SharedPreferences getPrefs(Activity activity) {
		return activity.getPreferences(Context.MODE_PRIVATE);
	}

	public static void setBoolean(Activity activity, @StringRes int keyId) {
		setBoolean(activity, keyId, true);
	}

	public static void setBoolean(Activity activity, String key) {
		getPrefs(activity).edit().putBoolean(key, true).apply();
	}

	public static void setBoolean(Activity activity, @StringRes int keyId, boolean value) {
		getPrefs(activity).edit().putBoolean(activity.getString(keyId), value).apply();
	}

	public static boolean isFirstRun(Activity activity) {
		return !getPrefs(activity).getBoolean(RUN_KEY, false);
	}
}
