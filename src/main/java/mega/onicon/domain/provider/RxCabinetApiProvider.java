/*
 * Turns the blocking cabinet call that lists instances into a cold Observable. Each subscription
 * reads the session token, calls the API, parses the "onicon" array of the JSON reply into
 * CabinetInstance objects, emits that array once and completes. Failures go to onError and then
 * through tokenRetry, which may invalidate the session token and resubscribe, so the retried
 * attempt reads a new token from the session.
 */
package mega.onicon.domain.provider;

import android.content.Context;

import mega.onicon.di.qualifier.ApplicationQualifier;

import ru.galtetor.lib.gatekeeper.api.ApiResponseException;
import ru.galtetor.lib.gatekeeper.api.system.CabinetApi;
import ru.galtetor.lib.gatekeeper.model.CabinetInstance;
import ru.galtetor.lib.gatekeeper.session.InvalidTokenException;
import ru.galtetor.lib.gatekeeper.session.Session;

import rx.Observable;
import rx.Subscriber;

public class RxCabinetApiProvider {

    private final Context context;
    private final CabinetApi cabinetApi;
    private final Session session;

    public RxCabinetApiProvider(@ApplicationQualifier Context context, CabinetApi cabinetApi, Session session) {
        this.context = context;
        this.cabinetApi = cabinetApi;
        this.session = session;
    }

    public Observable<CabinetInstance[]> instances() {
        return Observable.create(new Observable.OnSubscribe<CabinetInstance[]>() {
            @Override
            public void call(Subscriber<? super CabinetInstance[]> subscriber) {
                try {
                    // The token is read inside the subscription rather than when instances() is
                    // called, which is what lets a retry after invalidateToken pick up a new
                    // token.
                    subscriber.onNext(CabinetInstance.createArrayFromJson(cabinetApi.getInstances(session.getToken()).optJSONArray("onicon")));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Catching Exception sends network, HTTP and parsing failures alike into the
                    // retry predicate, where only the token cases get retried.
                    subscriber.onError(e);
                }
            }
        }).compose(tokenRetry());
    }

    /**
     * A 403 response invalidates the session token and resubscribes, and so does an
     * InvalidTokenException; each is retried only when the attempt count is 1, so it gets a single
     * retry. Any other error, and a later 403, reaches the subscriber.
     */
    private <T> Observable.Transformer<T, T> tokenRetry() {
        // Example: a first 403 gives attempt 1, so the token is invalidated and the call runs
        // again; a 403 on that retry gives attempt 2 and is passed on.
        return observable -> observable.retry((attempt, e) -> {
            if (e instanceof ApiResponseException) {
                if (((ApiResponseException) e).getCode() == 403 && attempt == 1) {
                    session.invalidateToken();
                    return true;
                }
            } else if (e instanceof InvalidTokenException) {
                if (attempt == 1) {
                    session.invalidateToken();
                    return true;
                }
            }

            return false;
        });
    }
}
