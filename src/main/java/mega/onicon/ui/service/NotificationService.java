/*
 * Keeps notification-related state in step with the chat engine by listening on the EventBus.
 * Visitor messages become unread entries, users whose call flag is set are queued or removed as
 * calls, and invitations addressed to the current operator are recorded. The service registers in
 * onCreate, after injection supplies the bus, and unregisters in onDestroy, so it reacts only
 * while it exists. Three error events share one guard on the stored last state, so a single
 * notification is shown until that state is positive again. Clients bound in the same process
 * reach the instance through LocalBinder.
 */
package mega.onicon.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import javax.inject.Inject;

import mega.onicon.Application;
import mega.onicon.R;
import mega.onicon.engine.Channel;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.Type;
import mega.onicon.engine.User;
import mega.onicon.ui.helper.InvitationRequestsHelper;
import mega.onicon.ui.helper.NotificationsHelper;
import mega.onicon.ui.helper.PreferencesHelper;
import mega.onicon.ui.helper.UnreadMessagesHelper;
import mega.onicon.ui.helper.UserCallsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NotificationService extends Service {

    public class LocalBinder extends Binder {
        /**
         * Returns the enclosing service object itself, so only clients in the same process can use
         * it. getService is package-private.
         */
        NotificationService getService() {
            return NotificationService.this;
        }
    }

    /**
     * A single binder is created per service and returned to every bind call.
     */
    private final IBinder mBinder = new LocalBinder();

    @Inject protected UnreadMessagesHelper unreadMessagesHelper;
    @Inject protected UserCallsHelper userCallsHelper;
    @Inject protected InvitationRequestsHelper invitationRequestsHelper;
    @Inject protected EventBus eventBus;
    @Inject protected Onicon onicon;
    @Inject protected PreferencesHelper preferencesHelper;
    @Inject protected NotificationsHelper notificationsHelper;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        // Injection must run before register, because register uses the eventBus field that
        // injection sets.
        super.onCreate();
        ((Application) getApplication())
                .getApplicationComponent()
                .newServiceComponent(new ServiceModule(this))
                .inject(this);

        try {
            eventBus.register(this);
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    //<editor-fold desc="Event Subscribers">

    @Subscribe
    public void onStateDisconnectedEvent(Onicon.StateDisconnectedEvent stateDisconnectedEvent) {
        // Only a shutdown disconnect clears the three stores; an ordinary disconnect leaves them
        // as they are.
        if (stateDisconnectedEvent.shutdown) {
            unreadMessagesHelper.clearUnreadMessages();
            userCallsHelper.clearUserCalls();
            invitationRequestsHelper.clearInvitations();
        }
    }

    @Subscribe
    public void onChannelReadyEvent(Onicon.ChannelReadyEvent channelReadyEvent) {
        Channel channel = channelReadyEvent.channel;

        // Only site-owned channels are scanned, and every user in them whose call flag is set is
        // queued by id.
        if (channel.getOwnerType() == Type.SITE) {
            for (User user : channel.getUsers()) {
                if (user.isCall()) {
                    userCallsHelper.enqueueUserCall(user.getId());
                }
            }
        }
    }

    @Subscribe
    public void onMessageAddedEvent(Onicon.MessageAddedEvent messageAddedEvent) {
        // Only messages sent by visitors count as unread; messages from other sender types are
        // ignored.
        if (messageAddedEvent.message.getSenderType() == Type.VISITOR) {
            unreadMessagesHelper.addUnreadMessage(messageAddedEvent.message);
        }
    }

    @Subscribe
    public void onUserAddedEvent(Onicon.UserAddedEvent userAddedEvent) {
        User user = userAddedEvent.user;
        if (user.isCall()) {
            userCallsHelper.enqueueUserCall(user.getId());
        }
    }

    @Subscribe
    public void onUserRemovedEvent(Onicon.UserRemovedEvent userRemovedEvent) {
        // Runs for every removed user, with no check of the call flag.
        userCallsHelper.removeUserCall(userRemovedEvent.user.getId());
    }

    @Subscribe
    public void onUserUpdatedEvent(Onicon.UserUpdatedEvent userUpdatedEvent) {
        User user = userUpdatedEvent.user;
        // Keeps the queue matching the user's current flag: a set flag queues the id and a cleared
        // flag removes it.
        if (user.isCall()) {
            userCallsHelper.enqueueUserCall(user.getId());
        } else {
            userCallsHelper.removeUserCall(user.getId());
        }
    }

    @Subscribe
    public void onOperatorInviteEvent(Onicon.OperatorInvitedEvent operatorInvitedEvent) {
        // The invitation is recorded only when the invited operator's id equals the operator id of
        // the logged-in profile.
        if (operatorInvitedEvent.operatorTo.getId().equals(onicon.getProfile().getOperatorId())) {
            invitationRequestsHelper.addInvitationRequest(operatorInvitedEvent.userId);
        }
    }

    @Subscribe
    public void onDoubleAuth(Onicon.DoubleAuthEvent event) {
        // Worked case: a stored state of 2 passes the check, is reset to -1 and notifies. A repeat
        // event then reads -1 and stays silent. Zero or negative states never notify.
        boolean process = preferencesHelper.getOniconLastState() > 0;
        if (process) {
            preferencesHelper.setOniconLastState(-1);
        }

        if (process)
            notificationsHelper.notifyErrorReconnectOnTap(
                    getString(R.string.error_double_auth),
                    getString(R.string.error_double_auth_message));
    }

    @Subscribe
    public void onRemovedByCleaner(Onicon.RemovedByCleanerEvent event) {
        // Same guard as onDoubleAuth, but shows the cleaner-removal messages.
        boolean process = preferencesHelper.getOniconLastState() > 0;
        if (process) {
            preferencesHelper.setOniconLastState(-1);
        }

        if (process)
            notificationsHelper.notifyErrorReconnectOnTap(
                    getString(R.string.error_removed_by_cleaner),
                    getString(R.string.error_removed_by_cleaner_message));
    }

    @Subscribe
    public void onWrongServer(Onicon.WrongServerEvent event) {
        // Same guard as onDoubleAuth, but shows the wrong-server messages.
        boolean process = preferencesHelper.getOniconLastState() > 0;
        if (process) {
            preferencesHelper.setOniconLastState(-1);
        }

        if (process)
            notificationsHelper.notifyErrorReconnectOnTap(
                    getString(R.string.error_wrong_server),
                    getString(R.string.error_wrong_server_message));
    }

    //</editor-fold>

    public static void start(Context context) {
    }
}
