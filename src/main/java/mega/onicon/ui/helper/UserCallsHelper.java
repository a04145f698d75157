package mega.onicon.ui.helper;

/**
 * Keeps the stored queue of calling visitors and the call notification in step.
 */
public final class UserCallsHelper {

    private final NotificationsHelper notificationsHelper;
    private final SettingsHelper settingsHelper;
    private final PreferencesHelper preferencesHelper;

    public UserCallsHelper(NotificationsHelper notificationsHelper,
                           SettingsHelper settingsHelper,
                           PreferencesHelper preferencesHelper) {
        this.notificationsHelper = notificationsHelper;
        this.settingsHelper = settingsHelper;
        this.preferencesHelper = preferencesHelper;
    }

    public void enqueueUserCall(String userId) {
        // A visitor already calling posts nothing again. With notifications disabled, the queue
        // is still updated.
        if (preferencesHelper.enqueueUserCall(userId)) {
            if (settingsHelper.isUserCallNotificationsEnabled()) {
                notifyNewestUserCall();
            }
        }
    }

    public void removeUserCall(String userId) {
        // Removing the last call cancels the notification. Otherwise it is reposted for the
        // newest remaining call with the new count.
        if (preferencesHelper.removeUserCall(userId)) {
            if (settingsHelper.isUserCallNotificationsEnabled()) {
                if (preferencesHelper.getUserCallsCount() > 0) {
                    notifyNewestUserCall();
                } else {
                    notificationsHelper.cancelNotification(NotificationsHelper.Type.CALL);
                }
            }
        }
    }

    /**
     * The visitor who has waited longest, or null when nobody is calling.
     */
    public String getOldestUserCall() {
        return preferencesHelper.getOldestUserCall();
    }

    public void clearUserCalls() {
        // Cancels even when call notifications are disabled in settings.
        preferencesHelper.clearUserCalls();
        notificationsHelper.cancelNotification(NotificationsHelper.Type.CALL);
    }

    private void notifyNewestUserCall() {
        String id = preferencesHelper.getNewestUserCall();
        if (id != null) {
            notificationsHelper.notifyUserCall(id, preferencesHelper.getUserCallsCount());
        }
    }
}
