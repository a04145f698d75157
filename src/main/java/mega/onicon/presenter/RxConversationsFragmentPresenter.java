/*
 * Presenter for the list of visitor conversations. When the engine reports initialization, it
 * clears the view and adds every dialog channel that is already ready. Later ChannelReadyEvents
 * add more channels, and update and disconnect events change or remove list entries. Every bus
 * event is filtered to visitor-owned channels and reaches the view only while one is attached.
 * readyConversations counts the channels added since the last initialization and decides when the
 * progress indicator is hidden.
 */
package mega.onicon.presenter;

import android.os.Bundle;

import mega.onicon.engine.Channel;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.Type;
import mega.onicon.ui.helper.PreferencesHelper;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class RxConversationsFragmentPresenter extends RxAbstractPresenter<RxConversationsFragmentPresenter.View> {

    public interface View extends RxAbstractPresenter.View {
        void toggleProgress(boolean value);

        void initConversations();

        void addChannel(Channel channel);

        void toggleEmpty(boolean value);

        void removeChannel(Channel channel);

        void updateChannel(Channel channel);
    }

    protected Onicon onicon;
    protected PreferencesHelper preferencesHelper;

    /**
     * Reset to zero on each initialization; compared against the size of the dialog channel set.
     */
    private int readyConversations = 0;

    /**
     * Disconnects directly through the engine, without needing an attached view.
     */
    public void closeDialog(Channel channel) {
        onicon
                .disconnectFromChannel(channel.getId());
    }

    @Subscribe
    public void onChannelReadyEvent(Onicon.ChannelReadyEvent e) {
        Observable.just(e)
                .filter(event -> isDialogChannelEvent(event))
                .map(event -> event.channel)
                .compose(deliver())
                .subscribe(split((view, channel) -> {
                    handleDialogChannelDelivery(view, channel);
                }));
    }

    @Subscribe
    public void onChannelDisconnectEvent(Onicon.ChannelDisconnectEvent e) {
        Observable.just(e)
                .filter(event -> isDialogChannelEvent(event))
                .map(event -> event.channel)
                .compose(deliver())
                .subscribe(split(
                        View::removeChannel));
    }

    @Subscribe
    public void onUserAddedEvent(Onicon.UserAddedEvent e) {
        Observable.just(e)
                .filter(event -> isDialogChannelEvent(event))
                .map(event -> event.channel)
                .compose(deliver())
                .subscribe(split(
                        View::updateChannel));
    }

    @Subscribe
    public void onUserRemovedEvent(Onicon.UserRemovedEvent e) {
        Observable.just(e)
                .filter(event -> isDialogChannelEvent(event))
                .map(event -> event.channel)
                .compose(deliver())
                .subscribe(split(
                        View::updateChannel));
    }

    @Subscribe
    public void onChannelUpdatedEvent(Onicon.ChannelUpdatedEvent e) {
        Observable.just(e)
                .filter(event -> isDialogChannelEvent(event))
                .map(event -> event.channel)
                .compose(deliver())
                .subscribe(split(View::updateChannel));
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // deliverLatestCache hands the latest initialized value to every newly attached view, so
        // the list is rebuilt after the view is recreated.
        add(onicon.initialized()
                .compose(deliverLatestCache())
                .subscribe(split((view, state) -> {
                    handleInitializedDelivery(view, state);
                })));
    }

    private void handleInitializedDelivery(final View view, boolean state) {
        // The view is reset even when state is false, which leaves the progress showing and the
        // empty state hidden.
        resetViews(view);
        if (state) {
            readyConversations = 0;
            // With no dialog channels at all, the empty state is shown at once because no ready
            // channel will ever complete the count.
            if (onicon.getDialogChannelsSet().size() > 0) {
                Observable.from(onicon.getDialogChannelsSet())
                        .filter(Channel::isReady)
                        .subscribe(channel -> {
                            handleDialogChannelDelivery(view, channel);
                        });
            } else {
                view.toggleProgress(false);
                view.toggleEmpty(true);
            }
        }
    }

    /**
     * The progress is hidden only once the count reaches the set size. Example: with three dialog
     * channels, two ready at initialization, the count is 2 and the progress stays; a third ready
     * event makes it 3 and the progress is hidden.
     */
    private void handleDialogChannelDelivery(View view, Channel channel) {
        view.addChannel(channel);
        readyConversations++;
        if (readyConversations == onicon.getDialogChannelsSet().size()) {
            view.toggleProgress(false);
            if (readyConversations == 0) {
                view.toggleEmpty(true);
            }
        }
    }

    /**
     * Clears the list and shows the progress before any channel is added.
     */
    private void resetViews(View view) {
        view.initConversations();
        view.toggleProgress(true);
        view.toggleEmpty(false);
    }

    private boolean isDialogChannelEvent(Onicon.ChannelEvent e) {
        return e.channel.getOwnerType() == Type.VISITOR;
    }

}
