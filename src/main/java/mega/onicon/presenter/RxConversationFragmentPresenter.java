/*
 * Presenter for a single visitor conversation, matched to the view by the view's channel id.
 * onCreate waits for the engine to report initialization, then either reuses a ready channel or
 * asks the engine to connect. Later it learns the channel is ready through an EventBus
 * ChannelReadyEvent. Channel events from the bus pass through deliver() and reach the view only
 * when their channel id matches the view's id. UI clicks and typing signals go into
 * PublishSubjects that are subscribed only between onTakeView and onDropView, so signals sent
 * while no view is attached are dropped. The channel and user fields are shared state set by the
 * ready, added and removed handlers and read by the click handlers.
 */
package mega.onicon.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import mega.onicon.Application;
import mega.onicon.R;
import mega.onicon.domain.Profile;
import mega.onicon.domain.QuickMessage;
import mega.onicon.engine.Channel;
import mega.onicon.engine.Flag;
import mega.onicon.engine.Message;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.Operator;
import mega.onicon.engine.Type;
import mega.onicon.engine.User;
import mega.onicon.ui.fragment.dialog.BanConfirmFragment;
import mega.onicon.ui.helper.InvitationRequestsHelper;
import mega.onicon.ui.helper.SettingsHelper;
import mega.onicon.ui.helper.UnreadMessagesHelper;
import mega.onicon.ui.helper.UserCallsHelper;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.internal.util.SubscriptionList;
import rx.subjects.PublishSubject;

public class RxConversationFragmentPresenter extends RxAbstractPresenter<RxConversationFragmentPresenter.View> {

    public interface View extends RxAbstractPresenter.View {
        void showUserInfo(String userId);

        void showOperators(Channel channel);

        void updateUserStatus(boolean online);

        void displayUserRemoved();

        void displayUserAdded();

        void showUserTyping();

        void hideUserTyping();

        void showErrorToast(int resId);

        void toggleProgress(boolean on);

        void toggleInput(boolean on);

        void toggleQuickMessages(boolean on);

        void showIntro();

        void displayDialog(Channel channel);

        void closeDialog();

        String getInputMessage();

        String getChannelId();

        void addMessage(Message message);

        void resetInput();

        void displayMessageError();

        void displayOperatorAdded(Operator operator);

        void displayOperatorRemoved(Operator operator);

        void displayUserBanned(User user);

        void applyQuickMessage(QuickMessage quickMessage, boolean longTap);
    }

    /**
     * Typing signals; throttled in onTakeView so the engine is notified at most once per
     * USER_TYPING_TIMEOUT window.
     */
    private PublishSubject<Boolean> meTypingSubject = PublishSubject.create();
    private PublishSubject<Object> sendButtonClicksSubject = PublishSubject.create();
    private PublishSubject<Object> showInfoMenuClicksSubject = PublishSubject.create();
    private PublishSubject<Object> showOperatorsMenuClicksSubject = PublishSubject.create();

    @Inject
    protected Application application;
    @Inject
    protected Onicon onicon;
    @Inject
    protected UnreadMessagesHelper unreadMessagesHelper;
    @Inject
    protected UserCallsHelper userCallsHelper;
    @Inject
    protected InvitationRequestsHelper invitationRequestsHelper;
    @Inject
    protected SettingsHelper settingsHelper;

    /**
     * Null until a matching channel becomes ready; while null, the info and operators menu clicks
     * show an error toast instead.
     */
    private Channel channel;
    /**
     * Null when the visitor is offline: set on channel ready and on user added, cleared on user
     * removed. The send handler reads it to show the offline toast.
     */
    private User user;
    /**
     * Rebuilt on every onTakeView and unsubscribed in onDropView, so the subject subscriptions
     * never outlive the view.
     */
    private SubscriptionList subs;

    public void closeDialog() {
        // A dummy item is sent through deliver() only so the channel id can be read from the
        // attached view; with no view attached, nothing is disconnected.
        Observable.just(null)
                .compose(deliver())
                .subscribe(split((view, whatever) -> {
                    onicon.disconnectFromChannel(view.getChannelId());
                }));
    }

    public void notifyMeTyping() {
        meTypingSubject.onNext(true);
    }

    @Subscribe
    public void onMessageChosenEvent(RxQuickMessagesFragmentPresenter.MessageChosenEvent event) {
        Observable.just(event)
                .compose(deliver())
                .subscribe(split((view, e) -> {
                    view.applyQuickMessage(e.quickMessage, e.longTap);
                }));
    }

    @Subscribe
    public void onChannelReadyEvent(Onicon.ChannelReadyEvent e) {
        Observable.just(e)
                .map(event -> event.channel)
                .compose(deliver())
                .subscribe(split((view, channel) -> {
                    handleChannelReadyDelivery(view, channel);
                }));
    }

    /**
     * Priority 1 runs this handler before default-priority subscribers. Cancelling delivery for a
     * message of the open dialog keeps lower-priority subscribers from also receiving it.
     */
    @Subscribe(priority = 1)
    public void onMessageAddedEvent(Onicon.MessageAddedEvent e) {
        Observable.just(e)
                .compose(deliver())
                .subscribe(split((view, event) -> {
                    if (isCurrentDialogEvent(view, event)) {
                        final Message message = event.message;
                        view.addMessage(message);
                        // Only the user's own, non-auto-sent messages clear the input, which was
                        // disabled when Send was pressed.
                        if (message.isMine() && !message.isAutoSend()) {
                            view.resetInput();
                        }
                        // A visitor message ends the visitor's typing indicator.
                        if (message.getSenderType() == Type.VISITOR) {
                            view.hideUserTyping();
                        }
                        eventBus.cancelEventDelivery(event);
                    }
                }));
    }

    @Subscribe
    public void onUserAddedEvent(Onicon.UserAddedEvent e) {
        Observable.just(e)
                .compose(deliver())
                .subscribe(split((view, event) -> {
                    if (isCurrentDialogEvent(view, event)) {
                        user = event.user;
                        view.updateUserStatus(true);
                        view.displayUserAdded();
                    }
                }));
    }

    @Subscribe
    public void onUserRemovedEvent(Onicon.UserRemovedEvent e) {
        Observable.just(e)
                .compose(deliver())
                .subscribe(split((view, event) -> {
                    if (isCurrentDialogEvent(view, event)) {
                        user = null;
                        view.updateUserStatus(false);
                        view.displayUserRemoved();
                    }
                }));
    }

    @Subscribe
    public void onUserTypingEvent(Onicon.UserTypingEvent e) {
        Observable.just(e)
                .compose(deliver())
                .subscribe(split((view, event) -> {
                    if (isCurrentDialogEvent(view, event)) {
                        view.showUserTyping();
                    }
                }));
    }

    @Subscribe
    public void onOperatorAddedEvent(Onicon.OperatorAddedEvent e) {
        Observable.just(e)
                .compose(deliver())
                .subscribe(split((view, event) -> {
                    if (isCurrentDialogEvent(view, event)) {
                        view.displayOperatorAdded(event.operator);
                    }
                }));
    }

    @Subscribe
    public void onOperatorRemovedEvent(Onicon.OperatorRemovedEvent e) {
        Observable.just(e)
                .compose(deliver())
                .subscribe(split((view, event) -> {
                    if (isCurrentDialogEvent(view, event)) {
                        view.displayOperatorRemoved(event.operator);
                    }
                }));
    }

    /**
     * Only visitor-owned channels pass the filter; the view closes only when the disconnected
     * channel is the one it shows.
     */
    @Subscribe
    public void onChannelDisconnectEvent(Onicon.ChannelDisconnectEvent e) {
        Observable.just(e)
                .filter(event -> isDialogChannelEvent(event))
                .compose(deliver())
                .subscribe(split((view, event) -> {
                    if (isCurrentDialogEvent(view, event)) {
                        view.closeDialog();
                    }
                }));
    }

    private boolean isDialogChannelEvent(Onicon.ChannelEvent e) {
        return e.channel.getOwnerType() == Type.VISITOR;
    }

    @Subscribe
    public void onUserBannedEvent(Onicon.UserBannedEvent event) {
        Observable.just(event)
                .compose(deliver())
                .subscribe(split((view, e) -> {
                    if (isCurrentDialogEvent(view, e)) {
                        view.displayUserBanned(e.user);
                    }
                }));
    }

    /**
     * Only errors flagged E_MESSAGE reach the view, and they are not checked against the current
     * channel id.
     */
    @Subscribe
    public void onErrorEvent(Onicon.ErrorEvent error) {
        Observable.just(error)
                .filter(e -> e.error.getFlag() == Flag.E_MESSAGE)
                .compose(deliver())
                .subscribe(split((view, event) -> {
                    view.displayMessageError();
                }));
    }

    public void banUser(String userId) {
        onicon.banUser(userId);
    }

    @Subscribe
    public void onBanConfirmEvent(BanConfirmFragment.BanConfirmEvent event) {
        banUser(event.userId);
    }

    public void onShowOperatorsMenuClick() {
        showOperatorsMenuClicksSubject.onNext(null);
    }

    public void onShowInfoMenuClick() {
        showInfoMenuClicksSubject.onNext(null);
    }

    public void onButtonSendClick() {
        Logger.d("presenter onButtonSendClick");
        sendButtonClicksSubject.onNext(null);
    }

    /**
     * deliverLatestCache keeps the latest initialized value and redelivers it to each newly
     * attached view, so a recreated view redoes the channel lookup.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        add(onicon.initialized()
                .compose(deliverLatestCache())
                .subscribe(split((view, state) -> {
                    handleInitializedDelivery(view, state);
                })));
    }

    @Override
    protected void onTakeView(View view) {
        super.onTakeView(view);
        subs = new SubscriptionList();
        subs.add(
                sendButtonClicksSubject
                        .compose(deliver())
                        .subscribe(split(this::handleSendButtonClickDelivery)));
        subs.add(
                showInfoMenuClicksSubject
                        .compose(deliver())
                        .subscribe(split(this::handleShowInfoMenuClickDelivery)));
        subs.add(
                showOperatorsMenuClicksSubject
                        .compose(deliver())
                        .subscribe(split(this::handleShowOperatorsMenuClickDelivery)));
        // throttleFirst forwards the first signal and ignores the rest for USER_TYPING_TIMEOUT
        // milliseconds. For example, keystrokes at 0, 100 and 200 ms inside one window cause a
        // single notifyTyping call.
        subs.add(
                meTypingSubject
                        .throttleFirst(Onicon.USER_TYPING_TIMEOUT, TimeUnit.MILLISECONDS)
                        .compose(deliver())

                        .subscribe(split(this::handleTypingDelivery)));
    }

    @Override
    protected void onDropView() {
        super.onDropView();
        // subs is null only if no view has been taken yet.
        if (subs != null) {
            subs.unsubscribe();
        }
    }

    private void handleTypingDelivery(final View view, final Object e) {
        onicon.notifyTyping(view.getChannelId());
    }

    private void handleShowOperatorsMenuClickDelivery(final View view, final Object o) {
        if (channel != null) {
            view.showOperators(channel);
        } else {
            view.showErrorToast(R.string.error_dialog_is_not_loaded);
        }
    }

    private void handleShowInfoMenuClickDelivery(final View view, final Object o) {
        if (channel != null) {
            view.showUserInfo(channel.getOwnerId());
        } else {
            view.showErrorToast(R.string.error_dialog_is_not_loaded);
        }
    }

    /**
     * Three outcomes: not authorized shows error_disconnect; authorized but in a state other than
     * 1 or 2 shows error_offline; otherwise non-empty input is sent. Empty input is ignored
     * silently. The message is still sent when user is null, but an offline toast follows.
     */
    private void handleSendButtonClickDelivery(View view, Object o) {
        Logger.d("handleSendButtonClickDelivery");
        if (onicon.isAuthorized()) {
            if (onicon.getState() == 1 || onicon.getState() == 2) {
                final String message = view.getInputMessage();
                if (!TextUtils.isEmpty(message)) {
                    view.toggleInput(false);
                    onicon.sendMessage(view.getChannelId(), message);
                    if (user == null) {
                        view.showErrorToast(R.string.user_offline_message);
                    }
                }
            } else {
                view.showErrorToast(R.string.error_offline);
            }
        } else {
            view.showErrorToast(R.string.error_disconnect);
        }
    }

    private void handleChannelReadyDelivery(View view, Channel channel) {
        // Ready events for other channels are ignored, so the channel, user and helper cleanup
        // apply only to the dialog this view shows.
        if (view.getChannelId().equals(channel.getId())) {
            this.channel = channel;
            user = onicon.getUser(channel.getOwnerId());
            // Opening the dialog clears the stored unread messages, user call and invitation
            // request for this channel.
            unreadMessagesHelper.removeUnreadMessages(channel.getId());
            userCallsHelper.removeUserCall(channel.getId());
            invitationRequestsHelper.removeInvitationRequest(channel.getId());
            view.toggleProgress(false);
            view.displayDialog(channel);
            view.updateUserStatus(null != user);
            view.toggleQuickMessages(hasQuickMessages());
            if (hasQuickMessages()) {
                view.showIntro();
            }
        }
    }

    /**
     * The progress indicator is shown first. When state is false, nothing else happens and the
     * progress stays up. When the channel is missing, the engine is asked to connect as VISITOR.
     * When it exists but is not ready, the progress stays until a ChannelReadyEvent arrives.
     */
    private void handleInitializedDelivery(final View view, boolean state) {
        view.toggleProgress(true);
        if (state) {
            //Get channel by the view's channel id
            final Channel c = onicon.getChannel(view.getChannelId());
            if (c == null) {
                //Channel isn't yet connected, let's connect
                onicon.connectToChannel(view.getChannelId(), Type.VISITOR);
            } else if (c.isReady()) {
                //Channel is already connected and READY, let's use it
                handleChannelReadyDelivery(view, c);
            }
        }
    }

    /**
     * False when there is no profile or its quick-messages map is empty.
     */
    private boolean hasQuickMessages() {
        final Profile profile = onicon.getProfile();
        if (null != profile) {
            return profile.getQuickMessagesMap().size() > 0;
        } else {
            return false;
        }
    }

    /**
     * Matching is by channel id only.
     */
    private boolean isCurrentDialogEvent(final View view, final Onicon.ChannelEvent event) {
        return view.getChannelId().equals(event.channel.getId());
    }
}
