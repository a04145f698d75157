package mega.onicon.engine;

import java.util.List;
import java.util.concurrent.Executors;

import mega.onicon.engine.event.AbstractEvent;
import mega.onicon.engine.request.AbstractRequest;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public interface OniconConnection {

    /**
     * Single-thread scheduler, so background work runs in submission order.
     */
    Scheduler bgScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    Scheduler uiScheduler = AndroidSchedulers.mainThread();

    boolean connect(String url);

    /**
     * Reconnect using last {@link #connect(String)} url
     * @return true when connection trying, false when long connection action is already performed
     */
    boolean reconnect();

    boolean disconnect();

    /**
     * Change onicon uri
     * @param uri onicon uri
     */
    void setUri(String uri);

    boolean isConnected();

    boolean canConnect();

    void send(AbstractRequest request);

    /**
     * Events arrive in batches as lists, not one at a time.
     */
    Observable<List<AbstractEvent>> events();
}
