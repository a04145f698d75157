/*
 * Process-wide entry point: onCreate sets up libraries, the dependency graph, the background
 * tracker and a binding to NotificationService, and onTerminate releases that binding. The Logger
 * adapter is registered before the first Logger call and rejects every priority, so log output is
 * suppressed. The component is null until initInjector runs inside onCreate, so
 * getApplicationComponent must not be used before that.
 */
package mega.onicon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.bundled.BundledEmojiCompatConfig;

import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import mega.onicon.di.component.ApplicationComponent;
import mega.onicon.di.component.DaggerApplicationComponent;
import mega.onicon.engine.OniconModule;
import mega.onicon.ui.service.NotificationService;

import ru.galtetor.lib.gatekeeper.session.Session;

public class Application extends android.app.Application {

    /**
     * Kept so that onTerminate can unbind the same connection object that bindService received.
     */
    private ServiceConnection mServiceConnection;
    private ApplicationComponent applicationComponent;

    @Override
    public void onTerminate() {
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        EmojiCompat.init(new BundledEmojiCompatConfig(this));
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });

        Logger.d("application started");

        super.onCreate();

        initInjector();

        FlurryAgent.init(this, getString(R.string._flurry_api_key));
        Session.setDebug(false);

        registerActivityLifecycleCallbacks(new AppLifecycleTracker());

        // BIND_AUTO_CREATE creates NotificationService if it is not already running; the binder is
        // never read, since both connection callbacks are empty.
        Intent bindIntent = new Intent(this, NotificationService.class);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds the component from ApplicationModule, which hands out this instance, and
     * OniconModule, then injects this object's members.
     */
    private void initInjector() {
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .oniconModule(new OniconModule())
                .build();
        applicationComponent.inject(this);
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }
}
