package mega.onicon.ui.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new UnreadMessagesHelper on each get(). All three providers are queried per call,
 * so scoping, if any, comes from the providers.
 */
public final class UnreadMessagesHelper_Factory implements Factory<UnreadMessagesHelper> {

    private final Provider<NotificationsHelper> notificationsHelperProvider;
    private final Provider<SettingsHelper> settingsHelperProvider;
    private final Provider<PreferencesHelper> preferencesHelperProvider;

    /**
     * The providers are only stored here. Nothing is resolved until get().
     */
    public UnreadMessagesHelper_Factory(Provider<NotificationsHelper> notificationsHelperProvider,
                                        Provider<SettingsHelper> settingsHelperProvider,
                                        Provider<PreferencesHelper> preferencesHelperProvider) {
        this.notificationsHelperProvider = notificationsHelperProvider;
        this.settingsHelperProvider = settingsHelperProvider;
        this.preferencesHelperProvider = preferencesHelperProvider;
    }

    @Override
    public UnreadMessagesHelper get() {
        return new UnreadMessagesHelper(notificationsHelperProvider.get(),
                settingsHelperProvider.get(), preferencesHelperProvider.get());
    }

    public static Factory<UnreadMessagesHelper> create(Provider<NotificationsHelper> notificationsHelperProvider,
                                                       Provider<SettingsHelper> settingsHelperProvider,
                                                       Provider<PreferencesHelper> preferencesHelperProvider) {
        return new UnreadMessagesHelper_Factory(notificationsHelperProvider, settingsHelperProvider,
                preferencesHelperProvider);
    }
}
