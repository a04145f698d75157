/*
 * Builds the quick-message list for the view and reports which message the user picked. When the
 * engine's `initialized()` stream yields true, `rows()` walks the profile's quick messages grouped
 * by site id. It turns them into one flat list of header and item rows. `onCreate` builds that
 * list on `bgScheduler` and hands it to `View.displayQuickMessages` on `uiScheduler`. Choices made
 * in the view go back out as a `MessageChosenEvent` on the shared event bus.
 */
package mega.onicon.presenter;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import mega.onicon.Application;
import mega.onicon.R;
import mega.onicon.domain.QuickMessage;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.Site;
import mega.onicon.ui.adapter.QuickMessagesAdapter;

import rx.Observable;

public class RxQuickMessagesFragmentPresenter extends RxAbstractPresenter<RxQuickMessagesFragmentPresenter.View> {

    /**
     * Contract the attached fragment implements; it receives the finished, already ordered row
     * list in one call.
     */
    public interface View extends RxAbstractPresenter.View {
        void displayQuickMessages(Collection<QuickMessagesAdapter.Row> rows);
    }

    @Inject protected Onicon onicon;
    @Inject protected Application application;

    /**
     * Posts on the `eventBus` field that the members injector fills; subscribers elsewhere tell a
     * tap from a long tap by `longTap`.
     */
    public void onMessageChosen(QuickMessage message, boolean isLongTap) {
        eventBus.post(new MessageChosenEvent(message, isLongTap));
    }

    /**
     * A non-static inner class, so each event also holds a reference to the presenter that created
     * it; its constructor is package-private.
     */
    public class MessageChosenEvent {
        public final QuickMessage quickMessage;
        public final boolean longTap;

        MessageChosenEvent(QuickMessage quickMessage, boolean longTap) {
            this.quickMessage = quickMessage;
            this.longTap = longTap;
        }
    }


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // `split` passes both the attached view and the emitted rows to
        // `View::displayQuickMessages`; the subscription is registered with the base presenter
        // through `add`.
        add(rows()
                .compose(deliverLatestCache())
                .subscribeOn(bgScheduler)
                .observeOn(uiScheduler)
                .subscribe(split(View::displayQuickMessages)));
    }

    /**
     * Builds the grouped list once the engine is initialized: a header per site
     * (or the common header for messages without a site) followed by its messages.
     */
    private Observable<Collection<QuickMessagesAdapter.Row>> rows() {
        // The inner subscription to `initialized()` is attached to the outer subscriber, so
        // unsubscribing from `rows()` also stops listening to the engine.
        return Observable.create(subscriber -> {
            subscriber.add(onicon.initialized().subscribe(initialized -> {
                // False values are ignored; only a true value produces the list and completes the
                // stream.
                if (initialized) {
                    List<QuickMessagesAdapter.Row> rows = new ArrayList<QuickMessagesAdapter.Row>();
                    for (Map.Entry<String, List<QuickMessage>> entry: onicon.getProfile().getQuickMessagesMap().entrySet()) {
                        String siteId = entry.getKey();
                        List<QuickMessage> quickMessages = entry.getValue();
                        // Empty groups are skipped so no header appears without items, e.g. {null:
                        // [a, b], "s1": []} yields Header(all), Item(a), Item(b).
                        if (quickMessages.size() > 0) {
                            // The common header is kept when the key is null or when the engine
                            // knows no site for that id.
                            String headerName = application.getString(R.string.quick_messages_header_all);
                            if (siteId != null) {
                                Site site = onicon.getSite(siteId);
                                if (site != null) {
                                    headerName = site.getUrlReadable();
                                }
                            }
                            rows.add(new QuickMessagesAdapter.Header(headerName));
                            for (QuickMessage quickMessage: quickMessages) {
                                rows.add(new QuickMessagesAdapter.Item(quickMessage));
                            }

                        }
                    }
                    // Row order follows the iteration order of the profile's map.
                    subscriber.onNext(rows);
                    subscriber.onCompleted();
                }
            }));
        });


    }

}
