/*
 * Wraps each blocking OniconApi call for one cabinet instance in a cold Observable that emits one
 * result and completes, or fails through onError. Every public method builds its own OniconApi
 * from the shared context and session and the instance id, then composes the same tokenRetry
 * transformer with that api. The api is made when the method is called, not when the Observable is
 * subscribed, so one api and its token provider serve every subscription and retry of that
 * Observable. profile additionally maps the auth info reply to a Profile through Gson.
 */
package mega.onicon.domain.provider;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;

import mega.onicon.di.qualifier.ApplicationQualifier;
import mega.onicon.domain.Profile;
import mega.onicon.domain.api.OniconApi;
import mega.onicon.engine.Message;

import org.json.JSONObject;

import ru.galtetor.lib.gatekeeper.api.ApiResponseException;
import ru.galtetor.lib.gatekeeper.model.CabinetInstance;
import ru.galtetor.lib.gatekeeper.session.InvalidTokenException;
import ru.galtetor.lib.gatekeeper.session.Session;

import rx.Observable;
import rx.Subscriber;

public class RxOniconApiProvider {

    private final Context context;
    private final Session session;
    private final Gson gson;

    public RxOniconApiProvider(@ApplicationQualifier Context context, Session session, Gson gson) {
        this.context = context;
        this.session = session;
        this.gson = gson;
    }

    public Observable<Profile> profile(CabinetInstance instance, String deviceId) {
        // Built once per profile() call; a retry reuses this object, so the token invalidated by
        // tokenRetry is the one this api will fetch again.
        OniconApi oniconApi = new OniconApi(context, session, instance.instanceId);
        return Observable.create(new Observable.OnSubscribe<Profile>() {
            @Override
            public void call(Subscriber<? super Profile> subscriber) {
                try {
                    // userInstanceId and deviceId are read when subscribed; each subscription or
                    // retry repeats the request.
                    JSONObject authInfo = oniconApi.getAuthInfo(instance.userInstanceId, deviceId);
                    // The JSONObject is turned back into text so Gson can map it onto Profile.
                    subscriber.onNext(gson.fromJson(authInfo.toString(), Profile.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(tokenRetry(oniconApi));
    }

    public Observable<Boolean> pushRegister(CabinetInstance instance, String token, String deviceId) {
        OniconApi oniconApi = new OniconApi(context, session, instance.instanceId);
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Whatever boolean the API returns is emitted; a false result completes
                    // normally and is not retried, since only thrown exceptions reach tokenRetry.
                    subscriber.onNext(oniconApi.postPushRegister(token, deviceId));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(tokenRetry(oniconApi));
    }

    /**
     * Takes no token or device id; the request depends only on the instance and the api's own
     * session-based credentials.
     */
    public Observable<Boolean> pushUnregister(CabinetInstance instance) {
        OniconApi oniconApi = new OniconApi(context, session, instance.instanceId);
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    subscriber.onNext(oniconApi.postPushUnregister());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(tokenRetry(oniconApi));
    }

    /**
     * Sends the given token to the instance and emits the boolean reply.
     */
    public Observable<Boolean> pushProlong(CabinetInstance instance, String token) {
        OniconApi oniconApi = new OniconApi(context, session, instance.instanceId);
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    subscriber.onNext(oniconApi.postPushProlong(token));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(tokenRetry(oniconApi));
    }

    /**
     * Passes both the token and the device id and emits the boolean reply.
     */
    public Observable<Boolean> pushPong(CabinetInstance instance, String token, String deviceId) {
        OniconApi oniconApi = new OniconApi(context, session, instance.instanceId);
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    subscriber.onNext(oniconApi.postPushPong(token, deviceId));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(tokenRetry(oniconApi));
    }

    public Observable<Boolean> pushMessageDelivered(CabinetInstance instance, String token, Message message) {
        OniconApi oniconApi = new OniconApi(context, session, instance.instanceId);
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // message.getId() is read at subscription time, so a retry reads the id again
                    // from the same Message object.
                    subscriber.onNext(oniconApi.postMessageDelivered(token, message.getId()));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(tokenRetry(oniconApi));
    }

    public Observable<Boolean> requestLogout(CabinetInstance instance, String token) {
        OniconApi oniconApi = new OniconApi(context, session, instance.instanceId);
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    subscriber.onNext(oniconApi.postPushLogout(token));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(tokenRetry(oniconApi));
    }

    /**
     * The state value is passed to the API exactly as given; no range check is made here.
     */
    public Observable<Boolean> switchState(CabinetInstance instance, String token, int state) {
        OniconApi oniconApi = new OniconApi(context, session, instance.instanceId);
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    subscriber.onNext(oniconApi.postSwitchState(token, state));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(tokenRetry(oniconApi));
    }

    /**
     * Emits the integer the upload call returns; the Uri is only read when the Observable is
     * subscribed.
     */
    public Observable<Integer> uploadAvatar(CabinetInstance instance, Uri uri) {
        OniconApi oniconApi = new OniconApi(context, session, instance.instanceId);
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    subscriber.onNext(oniconApi.postUploadAvatar(uri));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(tokenRetry(oniconApi));
    }

    /**
     * A 403 invalidates the token of this call's own OniconApi token provider, and the retry
     * reuses that api. An InvalidTokenException instead invalidates the shared session token. Each
     * is retried only on attempt 1. Every other error, and any later 403 or
     * InvalidTokenException, is passed to the subscriber.
     */
    private <T> Observable.Transformer<T, T> tokenRetry(OniconApi api) {
        // Example: a 403 on the first run gives attempt 1, so this api's token provider is
        // invalidated and the call repeats; if the repeat throws InvalidTokenException, attempt is
        // 2 and the error reaches the subscriber.
        return observable -> observable.retry((attempt, e) -> {
            if (e instanceof ApiResponseException) {
                if (((ApiResponseException) e).getCode() == 403 && attempt == 1) {
                    // Only this api's token is dropped, not the session token; other OniconApi
                    // objects built from the same session are unaffected here.
                    api.getTokenProvider().invalidateToken();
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
