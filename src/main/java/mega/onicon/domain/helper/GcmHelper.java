/*
 * Keeps the push-messaging device token in preferences. Subscribing to token() asks
 * FirebaseInstanceId for the current token, logs it, stores it and emits it once before
 * completing. getToken, isTokenExists and removeToken work only on the stored copy, which token()
 * overwrites each time it runs.
 */
package mega.onicon.domain.helper;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.orhanobut.logger.Logger;

import mega.onicon.di.qualifier.ApplicationQualifier;
import mega.onicon.ui.helper.PreferencesHelper;

import rx.Observable;
import rx.Subscriber;

public final class GcmHelper {

    private final Context context;
    private final PreferencesHelper preferencesHelper;

    public GcmHelper(@ApplicationQualifier Context context, PreferencesHelper preferencesHelper) {
        this.context = context;
        this.preferencesHelper = preferencesHelper;
    }

    public String getToken() {
        return preferencesHelper.getGcmToken();
    }

    public Observable<String> token() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Runs again on every subscription, on the subscribing thread; whatever comes
                // back, null included, is stored before being emitted.
                String token = FirebaseInstanceId.getInstance().getToken();
                Logger.d("Gcm device token: %s", token);
                preferencesHelper.setGcmToken(token);
                subscriber.onNext(token);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Checks only the stored copy and never asks Firebase, so it stays false until a non-null
     * token has been stored.
     */
    public boolean isTokenExists() {
        return preferencesHelper.getGcmToken() != null;
    }

    public void removeToken() {
        preferencesHelper.removeGcmToken();
    }
}
