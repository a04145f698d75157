/*
 * Keeps the pending channel invitations in PreferencesHelper and keeps the invitation notification
 * in step with them. Adding or removing an invitation changes the notification only when the
 * stored set actually changed and the user has invitation notifications turned on. The
 * notification always shows the newest invitation and the current count. Clearing empties the
 * store and drops the notification whatever the setting.
 */
package mega.onicon.ui.helper;

public final class InvitationRequestsHelper {

    private final NotificationsHelper notificationsHelper;
    private final SettingsHelper settingsHelper;
    private final PreferencesHelper preferencesHelper;

    public InvitationRequestsHelper(NotificationsHelper notificationsHelper,
                                    SettingsHelper settingsHelper,
                                    PreferencesHelper preferencesHelper) {
        this.notificationsHelper = notificationsHelper;
        this.settingsHelper = settingsHelper;
        this.preferencesHelper = preferencesHelper;
    }

    public void addInvitationRequest(String channelId) {
        // Nothing is shown when enqueueInvitation returns false, so a rejected enqueue, such as a
        // repeated one, triggers no new notification.
        if (preferencesHelper.enqueueInvitation(channelId)) {
            if (settingsHelper.isInvitationRequestNotificationsEnabled()) {
                String id = preferencesHelper.getNewestInvitation();
                if (id != null) {
                    // The newest invitation is shown, not necessarily channelId, along with the
                    // total count; for example, after a third invitation the badge shows 3.
                    notificationsHelper.notifyInvitationRequest(id, preferencesHelper.getInvitationsCount());
                }
            }
        }
    }

    /**
     * After a removal the notification is posted again for whatever is now newest, or cancelled
     * once nothing is left.
     */
    public void removeInvitationRequest(String channelId) {
        if (preferencesHelper.removeInvitation(channelId)) {
            if (settingsHelper.isInvitationRequestNotificationsEnabled()) {
                if (preferencesHelper.hasInvitations()) {
                    String id = preferencesHelper.getNewestInvitation();
                    if (id != null) {
                        notificationsHelper.notifyInvitationRequest(id, preferencesHelper.getInvitationsCount());
                    }
                } else {
                    notificationsHelper.cancelNotification(NotificationsHelper.Type.INVITATION);
                }
            }
        }
    }

    /**
     * The cancel does not check the notification setting, so a notification posted before the
     * setting was turned off is still removed.
     */
    public void clearInvitations() {
        preferencesHelper.clearInvitations();
        notificationsHelper.cancelNotification(NotificationsHelper.Type.INVITATION);
    }
}
