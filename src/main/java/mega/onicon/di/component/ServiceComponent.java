/*
 * Injection targets for Android services, created from an ApplicationComponent with a
 * ServiceModule. The Service overload catches any service subclass that lacks its own entry,
 * because the lookup climbs the superclass chain.
 */
package mega.onicon.di.component;

import android.app.Service;

import mega.onicon.di.scope.ActivityScope;
import mega.onicon.ui.service.BackgroundProcessService;
import mega.onicon.ui.service.NotificationService;
import mega.onicon.ui.service.OniconGcmListenerService;
import mega.onicon.ui.service.OniconInstanceIDListenerService;

@ActivityScope
public interface ServiceComponent {
    void inject(Service o);
    void inject(OniconGcmListenerService o);
    void inject(BackgroundProcessService o);
    void inject(NotificationService o);
    void inject(OniconInstanceIDListenerService o);
}
