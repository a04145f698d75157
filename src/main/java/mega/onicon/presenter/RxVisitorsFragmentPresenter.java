/*
 * Keeps a visitor list view in step with the site channels of the Onicon engine. onCreate
 * subscribes to the engine's initialized signal, which resets the view and, once initialized,
 * loads the users of each ready site channel. Each attached view is first shown the stored filter
 * and then receives filter changes, which are saved to preferences and trigger a full reload.
 * Event bus callbacks for channel ready, user added, updated and removed events keep only events
 * from site-owned channels and forward them to the view. The readyUsers and readyChannels
 * counters, reset by displayUsers, track loading across channel deliveries.
 */
package mega.onicon.presenter;

import android.os.Bundle;

import java.util.Collection;

import javax.inject.Inject;

import mega.onicon.domain.Profile;
import mega.onicon.domain.VisitorsFilter;
import mega.onicon.engine.Channel;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.Type;
import mega.onicon.engine.User;
import mega.onicon.ui.helper.PreferencesHelper;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.subjects.BehaviorSubject;

public class RxVisitorsFragmentPresenter extends RxAbstractPresenter<RxVisitorsFragmentPresenter.View> {

    public interface View extends RxAbstractPresenter.View {
        void setFilter(VisitorsFilter filter);
        void initUsers(Profile profile);
        void toggleProgress(boolean inProgress);
        void toggleEmpty(boolean empty);
        void appendUsers(Collection<User> users);
        void prependUser(User user);
        void updateUser(User user);
        void removeUser(User user);
    }

    /**
     * A user passes when the filter has no flags set, or when any enabled flag matches: a call,
     * taken by this operator, or taken by anyone. For example, with only mine set, a user taken by
     * another operator is rejected. The filter is read from preferences on each call, so the
     * latest saved filter applies.
     */
    private final Func1<User, Boolean> visitorsFilterPredicate = new Func1<User, Boolean>() {
        @Override
        public Boolean call(User user) {
            VisitorsFilter filter = preferencesHelper.getVisitorsFilter();
            if (filter.isNone()) {
                return true;
            }
            Profile profile = onicon.getProfile();
            if (filter.calls && user.isCall()) {
                return true;
            }
            if (filter.mine && user.isTakenBy(profile.getOperatorId())) {
                return true;
            }
            if (filter.taken && user.isTaken()) {
                return true;
            }
            return false;
        }
    };

    @Inject
    protected Onicon onicon;
    @Inject
    protected PreferencesHelper preferencesHelper;

    /**
     * BehaviorSubject replays its last filter to each new subscriber, so a view attached after
     * updateFilter still gets that filter and reloads.
     */
    private BehaviorSubject<VisitorsFilter> visitorFilter = BehaviorSubject.create();

    private int readyUsers = 0;
    /**
     * Counts channel deliveries since the last displayUsers, to compare against the size of the
     * site channel set.
     */
    private int readyChannels;
    private SubscriptionList subs;

    public void updateFilter(VisitorsFilter filter) {
        visitorFilter.onNext(filter);
    }

    /**
     * A site channel that becomes ready has its filtered users appended through
     * handleChannelDelivery.
     */
    @Subscribe
    public void onChannelReadyEvent(Onicon.ChannelReadyEvent event) {
        Observable.just(event)
                .filter(this::isSiteChannelEvent)
                .map(channelEvent -> channelEvent.channel)
                .compose(deliver())
                .subscribe(split(this::handleChannelDelivery));

    }

    @Subscribe
    public void onUserAddedEvent(Onicon.UserAddedEvent event) {
        // New users must pass the visitors filter before they are prepended.
        Observable.just(event)
                .filter(this::isSiteChannelEvent)
                .map(channelEvent -> channelEvent.user)
                .filter(visitorsFilterPredicate)
                .compose(deliver())
                .subscribe(split(View::prependUser));
    }

    @Subscribe
    public void onUserUpdatedEvent(Onicon.UserUpdatedEvent event) {
        // Updates are forwarded without the visitors filter.
        Observable.just(event)
                .filter(this::isSiteChannelEvent)
                .map(channelEvent -> channelEvent.user)
                .compose(deliver())
                .subscribe(split(View::updateUser));
    }

    @Subscribe
    public void onUserRemovedEvent(Onicon.UserRemovedEvent event) {
        Observable.just(event)
                .filter(this::isSiteChannelEvent)
                .map(channelEvent -> channelEvent.user)
                .compose(deliver())
                .subscribe(split(View::removeUser));
    }

    @Override
    protected void onTakeView(View view) {
        super.onTakeView(view);
        // Shows the stored filter on the view before subscribing to the filter subject, which then
        // replays its last value, if there is one.
        applyVisitorsFilter();

        // A new list is made on each attach and is unsubscribed in onDropView, so filter
        // deliveries stop when the view is dropped.
        subs = new SubscriptionList();
        subs.add(visitorFilter
                .compose(deliver())
                .subscribe(split(this::handleVisitorFilterDelivery)));
    }

    @Override
    protected void onDropView() {
        super.onDropView();
        if (subs != null) {
            subs.unsubscribe();
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Held through add rather than subs, so onDropView does not unsubscribe it.
        add(onicon.initialized()
                .compose(deliverLatestCache())
                .subscribe(split(this::handleInitializedDelivery)));
    }

    private void handleVisitorFilterDelivery(View view, VisitorsFilter filter) {
        // The filter is saved before reloading because visitorsFilterPredicate reads it from
        // preferences.
        preferencesHelper.setVisitorsFilter(filter);

        resetViews(view);
        displayUsers(view);
    }

    private void handleInitializedDelivery(View view ,boolean init) {
        resetViews(view);
        // When init is false, the view is only reset, and progress stays on.
        if (init) {
            displayUsers(view);
        }
    }

    private void resetViews(View view) {
        view.initUsers(onicon.getProfile());
        view.toggleProgress(true);
        view.toggleEmpty(false);
    }

    /**
     * Filtering runs on bgScheduler, and counting and view calls run on uiScheduler.
     */
    private void handleChannelDelivery(View view, Channel channel) {
        // Collects one channel's filtered users into a single list, so appendUsers gets one batch
        // per channel. A channel with no matching users still delivers an empty list and counts
        // toward readyChannels.
        Observable.from(channel.getUsers())
                .filter(visitorsFilterPredicate)
                .toList()
                .compose(deliver())
                .subscribeOn(bgScheduler)
                .observeOn(uiScheduler)
                .subscribe(split((v, users) -> {
                    v.appendUsers(users);
                    // Counted here on uiScheduler, where displayUsers resets the counters.
                    readyUsers += users.size();

                    // Progress ends when the count of delivered channels reaches the size of the
                    // site channel set. The empty state shows only if no channel gave a user. For
                    // example, with 3 channels giving 0, 2 and 0 users, progress ends after the
                    // third and empty stays hidden. Both go to the view the users were delivered
                    // to, which replaces a view dropped meanwhile.
                    if (++readyChannels == onicon.getSiteChannelsSet().size()) {
                        v.toggleProgress(false);
                        if (readyUsers == 0) {
                            v.toggleEmpty(true);
                        }
                    }
                }));
    }

    private void applyVisitorsFilter() {
        Observable.just(preferencesHelper.getVisitorsFilter())
                .compose(deliver())
                .subscribe(split(View::setFilter));
    }

    /**
     * Both counters are reset before any channel is handled, so counts from an earlier load do not
     * carry over.
     */
    private void displayUsers(View view) {
        readyUsers = 0;
        readyChannels = 0;
        if (onicon.getSiteChannelsSet().size() > 0) {
            Observable.from(onicon.getSiteChannelsSet())
                    .filter(Channel::isReady)
                    .subscribe(channel -> handleChannelDelivery(view, channel));
        } else {
            // With no site channels, no delivery would reach the count check, so progress stops
            // and the empty state shows at once.
            view.toggleProgress(false);
            view.toggleEmpty(true);
        }
    }

    private boolean isSiteChannelEvent(Onicon.ChannelEvent channelEvent) {
        return channelEvent.channel.getOwnerType() == Type.SITE;
    }
}
