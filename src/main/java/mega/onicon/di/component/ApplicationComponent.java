/*
 * Top of the injection hierarchy; it injects the Application and creates the activity and service
 * child components from their modules.
 */
package mega.onicon.di.component;

import mega.onicon.Application;
import mega.onicon.di.scope.ApplicationScope;
import mega.onicon.ui.activity.ActivityModule;
import mega.onicon.ui.service.ServiceModule;

@ApplicationScope
public interface ApplicationComponent {
    void inject(Application o);
    ActivityComponent newActivityComponent(ActivityModule m);
    ServiceComponent newServiceComponent(ServiceModule m);
}
