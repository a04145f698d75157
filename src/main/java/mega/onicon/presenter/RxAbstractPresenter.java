/*
 * Base presenter on top of the Nucleus RxPresenter, giving subclasses three schedulers, Icepick
 * state saving and EventBus registration tied to the presenter lifecycle. onCreate restores
 * Icepick state and then registers for events. onDestroy unregisters before the Nucleus teardown
 * and then stops the background thread. deliver() is a compose() transformer that pairs each
 * emitted notification with the view attached at that moment and emits nothing while no view is
 * attached.
 */
package mega.onicon.presenter;

import android.os.Bundle;

import com.orhanobut.logger.Logger;

import icepick.Icepick;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import nucleus.presenter.RxPresenter;
import nucleus.presenter.delivery.Delivery;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class RxAbstractPresenter<V extends RxAbstractPresenter.View>
        extends RxPresenter<V> {

    @Inject
    public EventBus eventBus;

    public interface View {
    }

    /**
     * Subclasses pick a scheduler: io for blocking work, bgScheduler for serialized background
     * work, uiScheduler to get back onto the Android main thread.
     */
    protected final Scheduler ioScheduler = Schedulers.io();
    /**
     * Single-thread executor, so work on bgScheduler runs one task at a time in submission order.
     * Its thread ends in onDestroy.
     */
    private final ExecutorService bgExecutor = Executors.newSingleThreadExecutor();
    protected final Scheduler bgScheduler = Schedulers.from(bgExecutor);
    protected final Scheduler uiScheduler = AndroidSchedulers.mainThread();

    @Override
    public void save(Bundle state) {
        // Icepick writes into the same bundle after Nucleus has saved its own state; onCreate
        // reads it back with restoreInstanceState.
        super.save(state);
        Icepick.saveInstanceState(this, state);
    }

    /**
     * Each call builds a new transformer around the current view() stream, so call it per chain
     * inside compose().
     */
    public <T> Deliver<T> deliver() {
        return new Deliver<T>(view());
    }

    class Deliver<T> implements Observable.Transformer<T, Delivery<V, T>> {

        private final Observable<V> view;

        public Deliver(Observable<V> view) {
            this.view = view;
        }

        @Override
        public Observable<Delivery<V, T>> call(Observable<T> source) {
            // materialize() turns onNext, onError and onCompleted into Notification items, so
            // errors and completion also reach the view inside a Delivery. For each notification,
            // view.first() takes one view value; switchMap drops an older notification still
            // waiting when a newer one arrives. A null view maps to null, and the filter discards
            // it, so events that arrive while detached are lost rather than queued.
            return source
                    .materialize()
                    .switchMap(notification -> view.first().map(view -> {
                        if (view == null) {
                            return null;
                        } else {
                            return new Delivery<V, T>(view, notification);
                        }
                    }))
                    .filter(delivery -> delivery != null);
        }

    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Icepick.restoreInstanceState(this, savedState);
        // Any exception from registration is swallowed, so onCreate still completes when
        // registration throws.
        try {
            eventBus.register(this);
        } catch (Exception e) {
            // do nothing;
        }

    }

    @Override
    protected void onDestroy() {

        Logger.d("onDestroy", this);
        // Checked because the field is only set by injection.
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        super.onDestroy();
        // Called after super.onDestroy; shutdown() lets queued tasks finish but rejects new ones,
        // so bgScheduler must not be used after this point.
        bgExecutor.shutdown();
    }

}
