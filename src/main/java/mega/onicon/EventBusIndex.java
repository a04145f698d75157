/*
 * Precomputed EventBus subscriber lookup table: a static block maps each presenter or service
 * class to the names, event types and delivery options of its subscriber methods, and
 * getSubscriberInfo answers EventBus's per-class queries from that map. The index is passed to the
 * EventBus builder in ApplicationModule, so registering an indexed class needs no annotation scan
 * of that class. Each entry uses the short SubscriberMethodInfo form, meaning posting-thread
 * delivery, priority 0 and not sticky, except where a thread mode or priority is spelled out.
 */
package mega.onicon;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by exact subscriber class; filled once in the static initializer and only read
     * afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // The true passed to each SimpleSubscriberInfo below lets EventBus go on to the
        // subscriber's superclasses after the listed methods; a superclass absent from this map is
        // scanned by reflection.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The method name strings must match real methods on the class that take the given event
        // type, because EventBus looks each one up by name when the class registers; renaming a
        // method without updating its entry makes that registration fail.
        putIndex(new SimpleSubscriberInfo(mega.onicon.presenter.RxUserOperatorsFragmentPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOperatorChosenEvent", mega.onicon.ui.fragment.dialog.InviteOperatorFragment.OperatorChosenEvent.class),
            new SubscriberMethodInfo("onOperatorAddedEvent", mega.onicon.engine.Onicon.OperatorAddedEvent.class),
            new SubscriberMethodInfo("onOperatorRemovedEvent", mega.onicon.engine.Onicon.OperatorRemovedEvent.class),
            new SubscriberMethodInfo("onOperatorInvitedEvent", mega.onicon.engine.Onicon.OperatorInvitedEvent.class),
        }));

        // ChannelReadyEvent and the user added, updated and removed events appear here and in
        // several other entries, so a single post reaches every registered presenter that lists
        // it.
        putIndex(new SimpleSubscriberInfo(mega.onicon.presenter.RxVisitorsFragmentPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChannelReadyEvent", mega.onicon.engine.Onicon.ChannelReadyEvent.class),
            new SubscriberMethodInfo("onUserAddedEvent", mega.onicon.engine.Onicon.UserAddedEvent.class),
            new SubscriberMethodInfo("onUserUpdatedEvent", mega.onicon.engine.Onicon.UserUpdatedEvent.class),
            new SubscriberMethodInfo("onUserRemovedEvent", mega.onicon.engine.Onicon.UserRemovedEvent.class),
        }));

        // Lists ten methods covering connection loss, message, user and operator events plus the
        // double-auth, cleaner-removal and wrong-server events; the method name
        // onOperatorInviteEvent is paired with OperatorInvitedEvent.
        putIndex(new SimpleSubscriberInfo(mega.onicon.ui.service.NotificationService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onStateDisconnectedEvent", mega.onicon.engine.Onicon.StateDisconnectedEvent.class),
            new SubscriberMethodInfo("onChannelReadyEvent", mega.onicon.engine.Onicon.ChannelReadyEvent.class),
            new SubscriberMethodInfo("onMessageAddedEvent", mega.onicon.engine.Onicon.MessageAddedEvent.class),
            new SubscriberMethodInfo("onUserAddedEvent", mega.onicon.engine.Onicon.UserAddedEvent.class),
            new SubscriberMethodInfo("onUserRemovedEvent", mega.onicon.engine.Onicon.UserRemovedEvent.class),
            new SubscriberMethodInfo("onUserUpdatedEvent", mega.onicon.engine.Onicon.UserUpdatedEvent.class),
            new SubscriberMethodInfo("onOperatorInviteEvent", mega.onicon.engine.Onicon.OperatorInvitedEvent.class),
            new SubscriberMethodInfo("onDoubleAuth", mega.onicon.engine.Onicon.DoubleAuthEvent.class),
            new SubscriberMethodInfo("onRemovedByCleaner", mega.onicon.engine.Onicon.RemovedByCleanerEvent.class),
            new SubscriberMethodInfo("onWrongServer", mega.onicon.engine.Onicon.WrongServerEvent.class),
        }));

        // Five methods, all delivered on the posting thread at priority 0, so the handlers run on
        // whatever thread posts the event.
        putIndex(new SimpleSubscriberInfo(mega.onicon.presenter.RxConversationsFragmentPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChannelReadyEvent", mega.onicon.engine.Onicon.ChannelReadyEvent.class),
            new SubscriberMethodInfo("onChannelDisconnectEvent", mega.onicon.engine.Onicon.ChannelDisconnectEvent.class),
            new SubscriberMethodInfo("onUserAddedEvent", mega.onicon.engine.Onicon.UserAddedEvent.class),
            new SubscriberMethodInfo("onUserRemovedEvent", mega.onicon.engine.Onicon.UserRemovedEvent.class),
            new SubscriberMethodInfo("onChannelUpdatedEvent", mega.onicon.engine.Onicon.ChannelUpdatedEvent.class),
        }));

        // onMessageAddedEvent has priority 1: on a post of MessageAddedEvent, EventBus calls it
        // before priority-0 subscribers of that event in the same thread mode, which here includes
        // NotificationService's onMessageAddedEvent.
        putIndex(new SimpleSubscriberInfo(mega.onicon.presenter.RxConversationFragmentPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBanConfirmEvent", mega.onicon.ui.fragment.dialog.BanConfirmFragment.BanConfirmEvent.class),
            new SubscriberMethodInfo("onMessageChosenEvent", mega.onicon.presenter.RxQuickMessagesFragmentPresenter.MessageChosenEvent.class),
            new SubscriberMethodInfo("onChannelReadyEvent", mega.onicon.engine.Onicon.ChannelReadyEvent.class),
            new SubscriberMethodInfo("onMessageAddedEvent", mega.onicon.engine.Onicon.MessageAddedEvent.class, ThreadMode.POSTING, 1, false),
            new SubscriberMethodInfo("onUserAddedEvent", mega.onicon.engine.Onicon.UserAddedEvent.class),
            new SubscriberMethodInfo("onUserRemovedEvent", mega.onicon.engine.Onicon.UserRemovedEvent.class),
            new SubscriberMethodInfo("onUserTypingEvent", mega.onicon.engine.Onicon.UserTypingEvent.class),
            new SubscriberMethodInfo("onOperatorAddedEvent", mega.onicon.engine.Onicon.OperatorAddedEvent.class),
            new SubscriberMethodInfo("onOperatorRemovedEvent", mega.onicon.engine.Onicon.OperatorRemovedEvent.class),
            new SubscriberMethodInfo("onChannelDisconnectEvent", mega.onicon.engine.Onicon.ChannelDisconnectEvent.class),
            new SubscriberMethodInfo("onUserBannedEvent", mega.onicon.engine.Onicon.UserBannedEvent.class),
            new SubscriberMethodInfo("onErrorEvent", mega.onicon.engine.Onicon.ErrorEvent.class),
        }));

        // onDoubleAuth runs at priority 1, ahead of NotificationService's onDoubleAuth for the
        // same DoubleAuthEvent; onAvatarUploadedEvent uses ThreadMode.MAIN, so it runs on the main
        // thread even when the event is posted from another thread.
        putIndex(new SimpleSubscriberInfo(mega.onicon.presenter.RxMainActivityPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onErrorRepeatEvent", mega.onicon.ui.fragment.dialog.SimpleErrorFragment.RepeatEvent.class),
            new SubscriberMethodInfo("onTestReleaseConfirmEvent", mega.onicon.ui.fragment.dialog.TestReleaseNotificationFragment.ConfirmEvent.class),
            new SubscriberMethodInfo("onChangelogShownEvent", mega.onicon.ui.fragment.dialog.ChangelogFragment.ChangelogShownEvent.class),
            new SubscriberMethodInfo("onInvitationStateEvent", mega.onicon.ui.fragment.dialog.InvitationFragment.InvitationStateEvent.class),
            new SubscriberMethodInfo("onOperatorInvitedEvent", mega.onicon.engine.Onicon.OperatorInvitedEvent.class),
            new SubscriberMethodInfo("onDoubleAuthReconnectEvent", mega.onicon.ui.fragment.dialog.DoubleAuthErrorFragment.ReconnectEvent.class),
            new SubscriberMethodInfo("onDoubleAuth", mega.onicon.engine.Onicon.DoubleAuthEvent.class, ThreadMode.POSTING, 1, false),
            new SubscriberMethodInfo("onAvatarUploadedEvent", mega.onicon.ui.service.BackgroundProcessService.AvatarUploadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserChangedStatusEvent", mega.onicon.ui.fragment.dialog.ChangeStatusFragment.UserChangedStatusEvent.class),
            new SubscriberMethodInfo("onExitConfirmEvent", mega.onicon.ui.fragment.dialog.ExitConfirmFragment.ExitConfirmEvent.class),
            new SubscriberMethodInfo("onOperatorStateChangedEvent", mega.onicon.engine.Onicon.OperatorStateChangedEvent.class),
            new SubscriberMethodInfo("onShutdownFinish", mega.onicon.engine.Onicon.ShutdownFinishEvent.class),
        }));

        // Listens to channel lifecycle, error and user events, all with default options.
        putIndex(new SimpleSubscriberInfo(mega.onicon.presenter.RxSitesFragmentPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChannelReadyEvent", mega.onicon.engine.Onicon.ChannelReadyEvent.class),
            new SubscriberMethodInfo("onChannelDisconnectEvent", mega.onicon.engine.Onicon.ChannelDisconnectEvent.class),
            new SubscriberMethodInfo("onErrorEvent", mega.onicon.engine.Onicon.ErrorEvent.class),
            new SubscriberMethodInfo("onUserAddedEvent", mega.onicon.engine.Onicon.UserAddedEvent.class),
            new SubscriberMethodInfo("onUserUpdatedEvent", mega.onicon.engine.Onicon.UserUpdatedEvent.class),
            new SubscriberMethodInfo("onUserRemovedEvent", mega.onicon.engine.Onicon.UserRemovedEvent.class),
        }));

        // Operator add, remove and update events plus ChannelReadyEvent, all with default options.
        putIndex(new SimpleSubscriberInfo(mega.onicon.presenter.RxOperatorsFragmentPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChannelReadyEvent", mega.onicon.engine.Onicon.ChannelReadyEvent.class),
            new SubscriberMethodInfo("onOperatorAddedEvent", mega.onicon.engine.Onicon.OperatorAddedEvent.class),
            new SubscriberMethodInfo("onOperatorRemovedEvent", mega.onicon.engine.Onicon.OperatorRemovedEvent.class),
            new SubscriberMethodInfo("onOperatorUpdatedEvent", mega.onicon.engine.Onicon.OperatorUpdatedEvent.class),
        }));

        // Pairs OperatorUpdatedEvent with OperatorInfoEvent and ErrorEvent, the same shape as the
        // entry for RxUserInfoFragmentPresenter below.
        putIndex(new SimpleSubscriberInfo(mega.onicon.presenter.RxOperatorInfoFragmentPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOperatorUpdatedEvent", mega.onicon.engine.Onicon.OperatorUpdatedEvent.class),
            new SubscriberMethodInfo("onOperatorInfoEvent", mega.onicon.engine.Onicon.OperatorInfoEvent.class),
            new SubscriberMethodInfo("onErrorEvent", mega.onicon.engine.Onicon.ErrorEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(mega.onicon.presenter.RxUserInfoFragmentPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserUpdatedEvent", mega.onicon.engine.Onicon.UserUpdatedEvent.class),
            new SubscriberMethodInfo("onUserInfoEvent", mega.onicon.engine.Onicon.UserInfoEvent.class),
            new SubscriberMethodInfo("onErrorEvent", mega.onicon.engine.Onicon.ErrorEvent.class),
        }));

        // Uses the same AvatarUploadedEvent with ThreadMode.MAIN as the main activity presenter's
        // entry, so both receive it on the main thread.
        putIndex(new SimpleSubscriberInfo(mega.onicon.presenter.RxProfileActivityPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAvatarUploadedEvent", mega.onicon.ui.service.BackgroundProcessService.AvatarUploadedEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A later call for the same class replaces the earlier entry, since HashMap.put overwrites.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not listed here; EventBus then falls back to reflection for
        // that class.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
