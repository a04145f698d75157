/*
 * Counts started activities across the app, starting a timer on the main thread when the count
 * drops to zero and cancelling it when any activity starts again. The main activity reference is
 * captured on create and cleared on destroy, so the timer callback only reaches a live activity
 * that has a presenter. Activity lifecycle callbacks arrive on the main thread, and the counter
 * and both fields are only touched there.
 */
package mega.onicon;

import android.app.Activity;
import android.os.Bundle;

import com.orhanobut.logger.Logger;

import java.util.concurrent.TimeUnit;

import mega.onicon.ui.activity.MainActivity;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Class to detect when app relocated to background. When app in background more than 10 seconds
 * calls goToSleep() on the presenter of the main activity.
 *
 * @see mega.onicon.ui.activity.MainActivity
 */
class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of started but not yet stopped activities; zero means no activity is visible. With A
     * and B started it is 2, stopping A leaves 1 and schedules nothing, and stopping B gives 0 and
     * schedules the timer.
     */
    private int numStarted = 0;

    MainActivity mainActivity;
    Subscription subscription;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (numStarted == 0) {
            Logger.d("Onicon is in FOREGROUND");
            // A start from zero cancels a pending timer, so coming back within the delay leaves
            // the presenter awake.
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }
        }
        numStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        numStarted--;
        if (numStarted == 0) {
            // Cancels any earlier timer before the field is overwritten, so at most one timer is
            // pending at a time.
            if (subscription != null) {
                subscription.unsubscribe();
            }
            Logger.d("Onicon is in BACKGROUND");
            // Observable.timer emits on RxJava's computation scheduler; the callback is moved to
            // the main thread, where mainActivity is set and cleared.
            subscription = Observable.timer(10, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> {
                        Logger.d("!!!!!!!Onicon is in BACKGROUND for long!!!!!!!");
                        if (mainActivity != null && mainActivity.getPresenter() != null) {
                            mainActivity.getPresenter().goToSleep();
                        }
                    });
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof MainActivity) {
            mainActivity = null;
        }
    }
}
