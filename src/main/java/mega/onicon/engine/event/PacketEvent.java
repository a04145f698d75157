package mega.onicon.engine.event;

import com.google.gson.Gson;

import mega.onicon.engine.Flag;
import mega.onicon.engine.OniconConnection;

import rx.Observable;

/**
 * The payload stays a raw string until process is called, so each call parses it again.
 */
public class PacketEvent extends AbstractEvent {
    private final Gson gson;
    private final String payload;

    public final Flag flag;

    public PacketEvent(Gson gson, Flag flag, String payload) {
        this.gson = gson;
        this.flag = flag;
        this.payload = payload;
    }

    public <T> void process(Class<T> classOfT, Processor<T> processor) {
        // The parse runs on bgScheduler and the processor is called on uiScheduler. A payload that
        // fails to parse, or a processor that throws, is reported and the packet is dropped.
        Observable.just(payload)
                .map(payload -> gson.fromJson(payload, classOfT))
                .subscribeOn(OniconConnection.bgScheduler)
                .observeOn(OniconConnection.uiScheduler)
                .subscribe(processor::process, Throwable::printStackTrace);
    }

    public interface Processor<T> {
        void process(T t);
    }
}
