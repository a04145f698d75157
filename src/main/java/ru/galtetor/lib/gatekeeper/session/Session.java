package ru.galtetor.lib.gatekeeper.session;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

import ru.galtetor.lib.gatekeeper.R;
import ru.galtetor.lib.gatekeeper.util.AccountUtils;
import ru.galtetor.lib.gatekeeper.util.PackageUtils;

/**
 * Secure session bound to a Cabinet account
 */
final public class Session implements AccountProvider, TokenProvider {
    /**
     * Tag for logging
     */
    @SuppressLint("LogTagLength")
    private static final String TAG = Session.class.getName();

    /**
     * Channel of the session expiration notification: Android 8+ shows no notification without one
     */
    private static final String CHANNEL_ID = "ru.galtetor.lib.gatekeeper";

    /**
     * Callbacks are posted to the main looper, so they always run on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String namespace;
    private final SharedPreferences preferences;
    private Account account;
    /**
     * Weak references keep the session from holding the activity or callback alive. If the
     * callback has been collected, results are dropped silently.
     */
    private WeakReference<FragmentActivity> activityWeakRef;
    private WeakReference<SessionCallback> callbackWeakRef;
    private AccountUtils accountUtils;
    private PackageUtils packageUtils;

    /**
     * Process-wide: it also picks the test or regular endpoints in CabinetApi and OAuthApi, so set
     * it before creating them.
     */
    private static boolean debug = false;

    private Session(Context context, String namespace) {
        this.context = context;
        this.namespace = namespace;
        this.accountUtils = new AccountUtils(context);
        this.packageUtils = new PackageUtils(context);

        preferences = context.getSharedPreferences(
                context.getString(R.string._gk_pref_session), Context.MODE_PRIVATE);

        load();
    }

    /**
     * Returns whether debug is on
     *
     * @return true if debug is on
     */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * Turns debug on
     *
     * @param debug Toggle debug
     */
    public static void setDebug(boolean debug) {
        Session.debug = debug;
    }

    /**
     * Creates an instance of the session helper
     *
     * @param context Context object
     * @return self
     */
    public static Session with(Context context) {
        return with(context, "");
    }

    /**
     * Creates an instance of secure session helper within submitted namespace
     *
     * @param context   Context to set to the object
     * @param namespace Protected space name
     * @return self
     */
    public static Session with(Context context, String namespace) {
        if (namespace == null) {
            throw new IllegalArgumentException("Invalid namespace");
        }
        // Each call builds a new session and reads the stored account. All sessions share one
        // preference file and are kept apart only by namespace.
        return new Session(context, namespace);
    }

    /**
     * Performs session check.
     * If there is a session, callback is notified; otherwise, Cabinet authorization is started
     *
     * @param activity Main activity
     */
    public void protectActivity(FragmentActivity activity, SessionCallback callback) {
        // This must run before onActivityResult, because the activity and callback references are
        // set only here.
        if (activity == null)
            throw new IllegalArgumentException("Activity must not be null!");

        if (callback == null)
            throw new IllegalArgumentException("Callback must not be null!");

        _log("Session init with an activity is called");

        activityWeakRef = new WeakReference<FragmentActivity>(activity);
        callbackWeakRef = new WeakReference<SessionCallback>(callback);

        // A sign-in started from the expiration notification returns its credentials in the
        // activity's intent rather than through onActivityResult.
        Bundle credentials = activity.getIntent().getBundleExtra("KEY_AUTH_DATA");
        if (credentials != null) {
            dispatchSessionIntent(new Intent().putExtras(credentials));
        }

        if (!isAuthorized()) {
            startAuthorization();
        } else {
            callSuccess(false);
        }
    }

    /**
     * Handles the result of Cabinet authorization or installation
     *
     * @param requestCode Request code passed to a callback
     * @param resultCode  Result code passed to a callback
     * @param data        Intent object passed to a callback
     * @return true if the request code indicates that this is a result for Cabinet, otherwise false
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both Cabinet request codes return true, even for result codes that leave state and
        // callback untouched.
        switch (requestCode) {
            // Cabinet authorization request
            case 65280:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The account is stored before the success callback is posted, so the
                        // callback sees an authorized session.
                        dispatchSessionIntent(data);
                        callSuccess(true);
                        break;
                    case Activity.RESULT_CANCELED:
                        callFailure();
                        break;

                    default:
                        /* leaving the same state */
                }

                return true;

            // Cabinet installation request
            case 65281:
                // After the install flow, authorization is retried only if Cabinet is now present.
                if (packageUtils.isCabinetInstalled()) {
                    startAuthorization();
                } else {
                    callFailure();
                }

                return true;
        }

        return false;
    }

    public SharedPreferences getPreferences() {
        // One preference file per account name. Throws IllegalStateException when no account is
        // loaded.
        return context.getSharedPreferences(getString(R.string._gk_pref_user, getAccount().name), Context.MODE_PRIVATE);
    }

    /**
     * Clears all session info
     */
    @SuppressLint("CommitPrefEdits")
    public void clear() {
        _log("Clear session is called");

        // Only this session's stored name is removed; the system account is left in place. commit
        // writes synchronously, so the removal is persisted on return.
        this.account = null;

        _log("Resetting account for %s package name", context.getPackageName());
        preferences.edit()
                .remove(wrapPref(getString(R.string._gk_pref_key_account)))
                .commit();
    }

    /**
     * Returns token
     *
     * @return Token object
     * @throws InvalidTokenException
     * @throws IOException           If a network error occurs
     */
    @Override
    public Token getToken() throws InvalidTokenException, IOException {
        return accountUtils.getToken(account);
    }

    /**
     * Invalidates the current token of the session account
     */
    @Override
    public void invalidateToken() {
        accountUtils.invalidateToken(account, accountUtils.getMasterTokenType());
    }

    /**
     * Returns secure session account
     *
     * @return Account object
     */
    @Override
    public Account getAccount() {
        if (account == null) throw new IllegalStateException("Session is not initialized!");
        return account;
    }

    /**
     * Starts notification for secured session expiration
     *
     * @param requestIntent Intent object to return to parent app after session resume
     */
    public void startNotification(Intent requestIntent, NotificationCompat.Extender wearableExtender) {
        // Posting again with the same id replaces the earlier notification rather than adding
        // another.
        startNotification(12345, requestIntent, wearableExtender);
    }

    /**
     * Starts notification for secured session expiration
     *
     * @param requestIntent Intent object to return to parent app after session resume
     */
    public void startNotification(int notificationId, Intent requestIntent, NotificationCompat.Extender wearableExtender) {
        PendingIntent requestPendingIntent = packageUtils.createPendingIntent(requestIntent);
        android.support.v4.util.Pair<Intent, Integer> cabinetIntent = packageUtils.createCabinetIntentPair(requestPendingIntent);
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, cabinetIntent.first, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = context.getString(R.string.gk_error_auth_required_title);
        String text = context.getString(R.string.gk_error_auth_required);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.gk_ic_stat_warning)
                .setContentIntent(contentPendingIntent)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setCategory(NotificationCompat.CATEGORY_ERROR)
                .setTicker(title);

        if (wearableExtender != null) {
            builder.extend(wearableExtender);
        }

        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Loads session info from the preferences
     */
    public void load() {
        // A stored name whose account no longer exists is removed. The type comes from
        // AccountUtils, not from preferences. With no stored name, the current account is left
        // unchanged.
        String key = wrapPref(getString(R.string._gk_pref_key_account));
        String accountName = preferences.getString(key, null);
        if (!TextUtils.isEmpty(accountName)) {
            if (accountUtils.accountExists(accountName)) {
                account = new Account(accountName, accountUtils.getAccountType());
            } else {
                preferences.edit().remove(key).apply();
            }
        }
    }

    /**
     * Returns whether the user has already got into the Cabinet
     *
     * @return true if session exists
     */
    public boolean isAuthorized() {
        // Existence is rechecked on each call, since the account can be removed after load.
        return account != null && accountUtils.accountExists(account.name);
    }

    /**
     * Calls callback to notify about success
     *
     * @param isNewSession true if a new session just started
     */
    private void callSuccess(final boolean isNewSession) {
        final SessionCallback sessionCallback = callbackWeakRef.get();
        if (sessionCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sessionCallback.onSessionSuccess(isNewSession);
                }
            });
        }
    }

    /**
     * Calls callback to notify about failure
     */
    private void callFailure() {
        final SessionCallback sessionCallback = callbackWeakRef.get();
        if (sessionCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sessionCallback.onSessionFailure();
                }
            });
        }
    }

    /**
     * Starts Cabinet for result intent
     */
    private void startAuthorization() {
        FragmentActivity activity = activityWeakRef.get();
        // Thrown when the activity given to protectActivity has since been collected.
        if (activity == null)
            throw new IllegalStateException("Lost activity reference!");

        // Any other request code starts Cabinet for a result, which comes back through
        // onActivityResult with that code.
        android.support.v4.util.Pair<Intent, Integer> intentPair = packageUtils.createCabinetIntentPair(null);
        // 65281 means Cabinet has to be installed first
        if (intentPair.second == 65281) {
            packageUtils.showInstallDialog(activity, intentPair);
        } else {
            activity.startActivityForResult(intentPair.first, intentPair.second);
        }
    }

    /**
     * Returns a formatted string resource
     *
     * @param resId Resource id
     * @return String
     */
    private String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /**
     * Adds namespace information in preference key
     *
     * @param key Preference key
     * @return String key
     */
    private String wrapPref(String key) {
        // The namespace is formatted into every key, so sessions with different namespaces keep
        // separate accounts in the shared file.
        return getString(R.string._gk_pref_key_namespace, namespace, key);
    }

    /**
     * Saves Cabinet intent data to the preferences
     *
     * @param intent Intent object to extract data from
     */
    @SuppressLint("CommitPrefEdits")
    private void dispatchSessionIntent(Intent intent) {
        // Name and type come from the extras of the Cabinet result.
        account = new Account(
                intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
                intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE)
        );

        String key = wrapPref(getString(R.string._gk_pref_key_account));
        // Synchronous commit, so the new account name is persisted before the success callback
        // runs.
        preferences.edit().putString(key, account.name).commit();
    }

    /**
     * Writes to the log if debug is turned on
     *
     * @param format Log message format
     * @param args   Values to format the string with
     */
    private void _log(String format, Object... args) {
        // Formatting is skipped entirely when debug is off.
        if (isDebug()) {
            Log.d(TAG, String.format(format, args));
        }
    }

    /**
     * Notifies caller of session on result
     */
    public interface SessionCallback {
        /**
         * Called after the session start has succeeded
         *
         * @param isNewSession true if a new session just started
         */
        void onSessionSuccess(boolean isNewSession);

        /**
         * Called after the session start has failed
         */
        void onSessionFailure();
    }
}
