/*
 * Holds three providers and, on each get(), passes one instance from each straight into
 * UserCallsHelper's constructor, with no caching or checks of its own.
 */
package mega.onicon.ui.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new UserCallsHelper on each get(). All three providers are queried per call,
 * so scoping, if any, comes from the providers.
 */
public final class UserCallsHelper_Factory implements Factory<UserCallsHelper> {

    private final Provider<NotificationsHelper> notificationsHelperProvider;
    private final Provider<SettingsHelper> settingsHelperProvider;
    private final Provider<PreferencesHelper> preferencesHelperProvider;

    public UserCallsHelper_Factory(Provider<NotificationsHelper> notificationsHelperProvider,
                                   Provider<SettingsHelper> settingsHelperProvider,
                                   Provider<PreferencesHelper> preferencesHelperProvider) {
        this.notificationsHelperProvider = notificationsHelperProvider;
        this.settingsHelperProvider = settingsHelperProvider;
        this.preferencesHelperProvider = preferencesHelperProvider;
    }

    @Override
    public UserCallsHelper get() {
        // The arguments go in the order notifications, settings, preferences, matching the
        // parameter order of UserCallsHelper's constructor.
        return new UserCallsHelper(notificationsHelperProvider.get(),
                settingsHelperProvider.get(), preferencesHelperProvider.get());
    }

    /**
     * Same as calling the constructor. Providers are stored as given and not checked for null, so
     * a null provider fails only on the first get().
     */
    public static Factory<UserCallsHelper> create(Provider<NotificationsHelper> notificationsHelperProvider,
                                                  Provider<SettingsHelper> settingsHelperProvider,
                                                  Provider<PreferencesHelper> preferencesHelperProvider) {
        return new UserCallsHelper_Factory(notificationsHelperProvider, settingsHelperProvider,
                preferencesHelperProvider);
    }
}
