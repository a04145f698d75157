/*
 * Builds and posts every system notification of the app: new messages, incoming user calls,
 * invitation requests, upload progress, results, and connection errors. All of them come from
 * createBuilder, which makes sure the single notification channel exists and adds a default tap
 * action that opens MainActivity. It also adds the shared colour, icon and group. Notifications
 * are posted under the ordinal of their Type, so a new one replaces the last of the same type.
 * Message notifications are the exception and are posted under the sender's id. Taps open
 * MainActivity with the Type, and for some kinds a channel id, as extras. The static getType and
 * getChannelId read them back there.
 */
package mega.onicon.ui.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import mega.onicon.R;
import mega.onicon.di.qualifier.ApplicationQualifier;
import mega.onicon.di.scope.ApplicationScope;
import mega.onicon.engine.Message;
import mega.onicon.engine.Onicon;
import mega.onicon.ui.activity.MainActivity;

@ApplicationScope
public final class NotificationsHelper {

    /**
     * The ordinals serve both as notification ids and as pending-intent request codes, so
     * reordering these constants changes which notifications replace each other.
     */
    public enum Type {
        DEFAULT, MESSAGE, CALL, INVITATION, ERROR
    }

    public static String SERVICE_NOTIFICATION_CHANNEL_ID = "mega.onicon.notifications.channel";

    private static final String KEY_CHANNEL_ID = "notification_channel_id";
    public static final String KEY_TYPE = "notification_type";

    /**
     * The most lines an inbox-style message notification lists.
     */
    private static final int MAX_LINES = 5;

    private final Context context;
    private final NotificationManager manager;
    private final SettingsHelper settingsHelper;

    /**
     * Set only after the channel has actually been created, so creation is retried on later builds
     * until it succeeds.
     */
    private boolean channelCreated;
    protected long[] errorVibrationPattern = new long[]{400, 100, 400, 100, 400};

    public NotificationsHelper(@ApplicationQualifier Context context,
                               SettingsHelper settingsHelper) {
        channelCreated = false;
        this.context = context;
        this.settingsHelper = settingsHelper;
        this.manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Инициализировать каналы нотификации для Android 8.0+
     */
    public void initChannels() {
        // Below Android 8.0 no channel is needed, and once created the channel is not made again
        // by this instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelCreated){
            NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence name = "уведомления от Onicon";

            String description = "Канал необходим для корректной работы приложения, не отключайте";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel =
                new NotificationChannel(SERVICE_NOTIFICATION_CHANNEL_ID, name, importance);

            mChannel.setDescription(description);
            // If the notification service is missing, the flag stays false and the next
            // createBuilder tries again.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
                channelCreated = true;
            }
        }
    }

    public static String getChannelId(Intent intent) {
        return intent.getStringExtra(KEY_CHANNEL_ID);
    }

    /**
     * Returns null when the intent carries no type, such as a launch that did not come from a
     * notification.
     */
    public static Type getType(Intent intent) {
        return (Type) intent.getSerializableExtra(KEY_TYPE);
    }

    /**
     * Only the type is removed, so a later getType on the same intent gives null while the channel
     * id stays in place.
     */
    public static void resetIntent(Intent intent) {
        intent.removeExtra(KEY_TYPE);
    }

    /**
     * Public and static so other code can style its builders the same way. The group is the
     * package name, so every notification built here falls into one group.
     */
    public static NotificationCompat.Builder extendBuilder(Context context,
        NotificationCompat.Builder builder) {
        return builder.setColor(ContextCompat.getColor(context, R.color.primary))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo))
                .setGroup(context.getPackageName());
    }

    public void notifyNewMessage(Message message, Map<String, List<Message>> messagesByChannels) {
        NotificationCompat.Builder builder = createBuilder();
        int userId = Onicon.getIdFromString(message.getSenderId());
        // The map must hold a list for the message's channel, or size() throws. The count includes
        // this message.
        int messagesCount = messagesByChannels.get(message.getChannelId()).size();

        // A single message gets big-text style with its full body. From the second message on, the
        // inbox style is used instead.
        if (messagesCount == 1) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .bigText(message.getMessage())
                .setSummaryText(getString(R.string.title_conversation, Onicon.getIdFromString(message.getSenderId())));

            builder.setContentTitle(getString(R.string.notification_title_message))
                .setContentText(message.getMessage())
                .setStyle(style);
        } else {
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            List<Message> userMessages = messagesByChannels.get(message.getChannelId());

            // Walks the list from the end, so the newest messages come first. With 8 messages,
            // lines show messages 8, 7, 6, 5 and 4, and the summary reports 8.
            ListIterator<Message> li = userMessages.listIterator(userMessages.size());
            for(int i = 0; i < MAX_LINES && li.hasPrevious(); ++i) {
                style.addLine(li.previous().getMessage());
            }
            style.setSummaryText(getString(R.string.notification_title_messages, messagesCount));

            ArrayList<String> parts = new ArrayList<>();
            parts.add(getString(R.string.title_conversation, userId));
            parts.add(getString(R.string.notification_title_messages, messagesCount));
            builder.setContentTitle(TextUtils.join(" ", parts))
                .setContentText(message.getMessage())
                .setStyle(style);
        }

        Intent intent = createHomeIntent(Type.MESSAGE)
                .putExtra(KEY_CHANNEL_ID, message.getChannelId());
        builder.setSmallIcon(R.drawable.ic_notification_message)
                .setSound(settingsHelper.getMessageNotificationsRingtone())
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setNumber(messagesCount)
                // Requested under the sender's id, like the notification, so each sender's
                // notification keeps its own conversation.
                .setContentIntent(PendingIntent.getActivity(context, userId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Lights are always on. Vibration is added only when the user's message setting allows it.
        builder.setDefaults(settingsHelper.isMessageNotificationsVibrateEnabled()
                ? Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS
                : Notification.DEFAULT_LIGHTS);
        // Posting under the sender's id keeps one notification per sender and updates it as more
        // messages arrive.
        manager.notify(userId, builder.build());
    }

    public void cancelNotification(Type type) {
        // Reaches only notifications posted under a Type ordinal, not the per-sender message
        // notifications.
        manager.cancel(type.ordinal());
    }

    public void cancelNotification(int id) {
        manager.cancel(id);
    }

    public void cancelAll() {
        // Unlike cancelNotifications, this also clears the message notifications posted under
        // sender ids.
        manager.cancelAll();
    }

    public void cancelNotifications() {
        // Cancels the ids 0 to 4, one for each Type.
        for (Type type : Type.values()) {
            manager.cancel(type.ordinal());
        }
    }

    /**
     * There is a single call notification. Each call replaces it, and count is shown as its
     * number.
     */
    public void notifyUserCall(String channelId, int count) {
        Intent intent = createHomeIntent(Type.CALL)
                .putExtra(KEY_CHANNEL_ID, channelId);
        NotificationCompat.Builder builder = createBuilder()
                .setContentTitle(getString(R.string.notification_title_user_calling))
                .setContentText(getString(R.string.notification_body_user, Onicon.getIdFromString(channelId)))
                .setNumber(count)
                .setSmallIcon(R.drawable.ic_notification_call)
                .setSound(settingsHelper.getUserCallNotificationsRingtone())
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(createPendingIntent(intent));
        builder.setDefaults(settingsHelper.isUserCallNotificationsVibrateEnabled()
                ? Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS
                : Notification.DEFAULT_LIGHTS);
        manager.notify(Type.CALL.ordinal(), builder.build());
    }

    public void notifyInvitationRequest(String channelId, int count) {
        Intent intent = createHomeIntent(Type.INVITATION)
                .putExtra(KEY_CHANNEL_ID, channelId);
        String title = getString(R.string.notification_title_invitation);
        String body = getString(R.string.notification_body_invitation);
        // The summary names the user id derived from the channel id, while the title and body are
        // fixed strings.
        String summary = getString(R.string.notification_summary_invitation, Onicon.getIdFromString(channelId));
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title)
                .bigText(body)
                .setSummaryText(summary);

        NotificationCompat.Builder builder = createBuilder()
                .setContentTitle(title)
                .setContentText(body)
                .setNumber(count)
                .setStyle(style)
                .setSmallIcon(R.drawable.ic_notification_operator)
                .setSound(settingsHelper.getInvitationRequestNotificationsRingtone())
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(createPendingIntent(intent));
        builder.setDefaults(settingsHelper.isInvitationRequestNotificationsVibrateEnabled()
                ? Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS
                : Notification.DEFAULT_LIGHTS);
        // One invitation notification exists at a time. FLAG_UPDATE_CURRENT in createPendingIntent
        // swaps its tap target to the newest channel id.
        manager.notify(Type.INVITATION.ordinal(), builder.build());
    }

    public void notifyUploadProgress(String text) {
        // The progress bar is indeterminate, and ongoing keeps the notification from being swiped
        // away. It sits under the DEFAULT id, so success or failure replaces it.
        Notification notification = createBuilder()
                .setContentTitle(text)
                .setProgress(0, 0, true)
                .setSmallIcon(R.drawable.ic_stat_file_file_upload)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_PROGRESS)
                .build();
        manager.notify(Type.DEFAULT.ordinal(), notification);
    }

    public void notifySuccess(String text) {
        Notification notification = createBuilder()
                .setContentTitle(getString(R.string.notification_title_success))
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_stat_action_done)
                .setCategory(Notification.CATEGORY_PROGRESS)
                .setAutoCancel(true)
                .build();
        manager.notify(Type.DEFAULT.ordinal(), notification);
    }

    /**
     * This notification replaces the default tap action with the caller's pendingIntent.
     */
    public void notifyFailure(String text, PendingIntent pendingIntent) {
        Notification notification = createBuilder()
                .setContentTitle(getString(R.string.notification_title_error))
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_stat_alert_error)
                .setContentIntent(pendingIntent)
                .setCategory(Notification.CATEGORY_ERROR)
                .setAutoCancel(true)
                .build();
        manager.notify(Type.DEFAULT.ordinal(), notification);
    }

    /**
     * Оповестить об ошибке подключения
     */
    public void notifyErrorReconnectOnTap(String title, String text) {
        // Vibration here follows the user-call vibrate setting.
        int notificationFlags = settingsHelper.isUserCallNotificationsVibrateEnabled()
            ? Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS
            : Notification.DEFAULT_LIGHTS;

        // Tapping it opens MainActivity with type DEFAULT.
        Notification notification = createBuilder()
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_stat_alert_error)
            .setContentIntent(createPendingIntent(createHomeIntent()))
            .setCategory(Notification.CATEGORY_ERROR)
            .setAutoCancel(true)
            .setDefaults(notificationFlags)
            .build();
        // Posted under its own ERROR id, so it does not replace the upload and result
        // notifications.
        manager.notify(Type.ERROR.ordinal(), notification);
    }

    private Intent createHomeIntent() {
        return createHomeIntent(Type.DEFAULT);
    }

    private Intent createHomeIntent(Type type) {
        // NEW_TASK lets the intent start from the application context. CLEAR_TOP brings an
        // existing MainActivity to the front instead of stacking another.
        return new Intent(context, MainActivity.class)
                .putExtra(KEY_TYPE, type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private PendingIntent createPendingIntent(Intent intent) {
        // The intent must carry a type extra, or this throws; createHomeIntent always adds one.
        // All intents of one type share a request code, so FLAG_UPDATE_CURRENT makes the latest
        // extras replace those of earlier pending intents of that type (message notifications
        // request theirs under the sender's id instead).
        Type type = (Type)intent.getSerializableExtra(KEY_TYPE);
        return PendingIntent.getActivity(context, type.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Unlike createPendingIntent, it passes flag 0, so an existing pending intent with the same
     * request code keeps its old extras.
     */
    private PendingIntent getMainActivityPendingIntent(Type type) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, type.ordinal(), intent, 0);
    }

    private String getString(int resourceId, Object... formatArgs) {
        return context.getString(resourceId, formatArgs);
    }

    /**
     * Создать билдер с отложенной инициализацией канала (Android 8.0+)
     */
    private NotificationCompat.Builder createBuilder() {
        // Called on every build, so the channel exists before any notification is posted on
        // Android 8.0 and later.
        initChannels();
        // Compat library builder
        PendingIntent pendingIntent = createPendingIntent(createHomeIntent());
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(context, SERVICE_NOTIFICATION_CHANNEL_ID);
        // Sets the default tap action, which callers may replace with their own content intent.
        builder.setContentIntent(pendingIntent);

        return extendBuilder(context, builder);
    }
}
