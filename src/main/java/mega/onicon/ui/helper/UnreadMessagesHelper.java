package mega.onicon.ui.helper;

import java.util.List;
import java.util.Map;

import mega.onicon.engine.Message;
import mega.onicon.engine.Onicon;

/**
 * Keeps the stored unread messages and the message notifications in step.
 */
public final class UnreadMessagesHelper {

    private final NotificationsHelper notificationsHelper;
    private final SettingsHelper settingsHelper;
    private final PreferencesHelper preferencesHelper;

    public UnreadMessagesHelper(NotificationsHelper notificationsHelper,
                                SettingsHelper settingsHelper,
                                PreferencesHelper preferencesHelper) {
        this.notificationsHelper = notificationsHelper;
        this.settingsHelper = settingsHelper;
        this.preferencesHelper = preferencesHelper;
    }

    public void addUnreadMessage(Message message) {
        // With notifications disabled, the message is still counted as unread.
        Map<String, List<Message>> messages = preferencesHelper.addUnreadMessage(message);
        if (settingsHelper.isMessageNotificationsEnabled()) {
            notificationsHelper.notifyNewMessage(message, messages);
        }
    }

    public void removeUnreadMessages(String channelId) {
        List<Message> messages = preferencesHelper.removeUnreadMessages(channelId);
        if (messages != null) {
            cancelNotifications(messages);
        }
    }

    public void clearUnreadMessages() {
        for (List<Message> messages : preferencesHelper.clearUnreadMessages().values()) {
            cancelNotifications(messages);
        }
    }

    private void cancelNotifications(List<Message> messages) {
        // Message notifications are posted under the sender's numeric id, not under a type.
        for (Message message : messages) {
            notificationsHelper.cancelNotification(Onicon.getIdFromString(message.getSenderId()));
        }
    }
}
