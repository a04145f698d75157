/*
 * Builds the operators list from the engine's site and account channels, one group per channel
 * made of a site header and that channel's operators. displayOperators runs once the engine is
 * initialized and authorized, and again on any operator added, removed or updated event. It resets
 * the list and both counters, then renders the channels that are already ready; channels that
 * become ready later come through onChannelReadyEvent. Loading ends when the handled channel count
 * reaches the site channel set size.
 */
package mega.onicon.presenter;

import android.os.Bundle;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mega.onicon.engine.Channel;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.Site;
import mega.onicon.engine.Type;
import mega.onicon.ui.adapter.SitesOperatorsAdapter;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class RxOperatorsFragmentPresenter extends RxAbstractPresenter<RxOperatorsFragmentPresenter.View> {
    protected Onicon onicon;

    /**
     * Channels handled since the last reset, counted even when they add no group.
     */
    private int readyChannels;
    /**
     * Operators placed in groups since the last reset; if it is still zero when loading ends, the
     * empty state is shown.
     */
    private int readyOperators = 0;

    @Subscribe
    public void onChannelReadyEvent(Onicon.ChannelReadyEvent event) {
        Observable.just(event)
                .filter(this::isSiteChannelEvent)
                .map(channelReadyEvent -> channelReadyEvent.channel)
                .compose(deliver())
                .subscribe(split(this::handleSiteChannelDelivery));
    }

    @Subscribe
    public void onOperatorAddedEvent(Onicon.OperatorAddedEvent event) {
        Observable.just(event)
                .filter(this::isSiteChannelEvent)
                .compose(deliver())
                .subscribe(split((view, o) -> displayOperators(view)));
    }

    @Subscribe
    public void onOperatorRemovedEvent(Onicon.OperatorRemovedEvent event) {
        Observable.just(event)
                .filter(this::isSiteChannelEvent)
                .compose(deliver())
                .subscribe(split((view, o) -> displayOperators(view)));
    }

    @Subscribe
    public void onOperatorUpdatedEvent(Onicon.OperatorUpdatedEvent event) {
        Logger.d("onOperatorUpdatedEvent", event);

        Observable.just(event)
                .filter(this::isSiteChannelEvent)
                .compose(deliver())
                .subscribe(split((view, o) -> displayOperators(view)));
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        add(onicon.initialized()
                .compose(deliverLatestCache())
                .subscribe(split(this::handleInitializedDelivery)));
    }

    /**
     * The channel id is used as the site key; with no matching site or no operators, no group is
     * shown.
     */
    private void handleSiteChannelDelivery(RxOperatorsFragmentPresenter.View view, Channel channel) {
        final Site site = onicon.getSite(channel.getId());

        if ((site != null) && (channel.getOperators().size() > 0)) {
            final List<SitesOperatorsAdapter.Row> group = new ArrayList<>();
            group.add(new SitesOperatorsAdapter.Header(site));

            // No scheduler is applied, so this chain runs synchronously and the group is complete
            // before displayGroup below.
            Observable.from(channel.getOperators())
                    .toSortedList((o1, o2) -> {
                        if (o1.getState() == o2.getState()) {
                            return o1.toString().compareToIgnoreCase(o2.toString());
                        }

                        return o1.getState() - o2.getState();
                    })
                    .doOnNext(operators -> readyOperators += operators.size())
                    .flatMap(Observable::from)
                    .subscribe(item -> group.add(new SitesOperatorsAdapter.Item(item)));

            view.displayGroup(group);
        }

        readyChannels += 1;

        // Example: with three site channels, progress hides when the third channel is handled. If
        // none of the three had operators, readyOperators is still 0 and the empty state appears.
        if (readyChannels == onicon.getSiteChannelsSet().size()) {
            view.toggleProgress(false);

            if (readyOperators == 0) {
                view.toggleEmpty(true);
            }
        }
    }

    /**
     * Initialized but not authorized leaves the view as it is; not initialized returns the view to
     * its loading state.
     */
    private void handleInitializedDelivery(RxOperatorsFragmentPresenter.View view, boolean isInitialized) {
        if (isInitialized) {
            if (onicon.isAuthorized()) {
                displayOperators(view);
            }
        } else {
            resetViews(view);
        }
    }

    private void displayOperators(RxOperatorsFragmentPresenter.View view) {
        view.initOperators();
        readyOperators = 0;
        readyChannels = 0;

        // Only ready channels are rendered now; the rest arrive through onChannelReadyEvent. With
        // an empty set, loading ends at once with the empty state.
        if (onicon.getSiteChannelsSet().size() > 0) {
            Observable.from(onicon.getSiteChannelsSet())
                    .filter(Channel::isReady)
                    .subscribe(channel -> handleSiteChannelDelivery(view, channel));
        } else {
            view.toggleProgress(false);
            view.toggleEmpty(true);
        }
    }

    private void resetViews(RxOperatorsFragmentPresenter.View view) {
        view.toggleProgress(true);
        view.toggleEmpty(false);
        view.clearOperators();
    }

    /**
     * Passes events whose channel is owned by a site or an account; every handler here ignores all
     * other events.
     */
    private boolean isSiteChannelEvent(Onicon.ChannelEvent event) {
        return event.channel.getOwnerType() == Type.SITE || event.channel.getOwnerType() == Type.ACCOUNT;
    }

    public interface View extends RxAbstractPresenter.View {
        void initOperators();

        void clearOperators();

        void toggleProgress(boolean isRequired);

        void toggleEmpty(boolean isRequired);

        void displayGroup(Collection<SitesOperatorsAdapter.Row> group);
    }
}
