/*
 * Dagger factory for the application-scoped NotificationsHelper. It stores a context provider and
 * a settings provider. Each get call builds a new helper from their current values, and keeping
 * one instance is left to the component's scope.
 */
package mega.onicon.ui.helper;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsHelper_Factory implements Factory<NotificationsHelper> {

    private final Provider<Context> contextProvider;
    private final Provider<SettingsHelper> settingsHelperProvider;

    public NotificationsHelper_Factory(Provider<Context> contextProvider,
                                       Provider<SettingsHelper> settingsHelperProvider) {
        this.contextProvider = contextProvider;
        this.settingsHelperProvider = settingsHelperProvider;
    }

    @Override
    public NotificationsHelper get() {
        // The context given here is also what the helper uses to look up the notification service
        // in its constructor.
        return new NotificationsHelper(
                contextProvider.get(),
                settingsHelperProvider.get());
    }

    public static Factory<NotificationsHelper> create(Provider<Context> contextProvider,
                                                      Provider<SettingsHelper> settingsHelperProvider) {
        return new NotificationsHelper_Factory(
                contextProvider,
                settingsHelperProvider);
    }
}
