/*
 * Dagger factory that builds an IntroHelper from an Activity provider and a configuration
 * provider. Each get call asks both providers again and returns a new helper.
 */
package mega.onicon.ui.helper;

import android.app.Activity;

import co.mobiwise.materialintro.MaterialIntroConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IntroHelper_Factory implements Factory<IntroHelper> {

    private final Provider<Activity> activityProvider;
    private final Provider<MaterialIntroConfiguration> defaultConfigProvider;

    public IntroHelper_Factory(Provider<Activity> activityProvider,
                               Provider<MaterialIntroConfiguration> defaultConfigProvider) {
        this.activityProvider = activityProvider;
        this.defaultConfigProvider = defaultConfigProvider;
    }

    @Override
    public IntroHelper get() {
        // No caching here: whether the activity scope yields one instance is decided by the
        // component that wraps this factory.
        return new IntroHelper(activityProvider.get(), defaultConfigProvider.get());
    }

    public static Factory<IntroHelper> create(Provider<Activity> activityProvider,
                                              Provider<MaterialIntroConfiguration> defaultConfigProvider) {
        return new IntroHelper_Factory(activityProvider, defaultConfigProvider);
    }
}
