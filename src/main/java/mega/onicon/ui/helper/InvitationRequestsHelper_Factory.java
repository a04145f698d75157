/*
 * Dagger factory for InvitationRequestsHelper. It keeps one provider for each of its three
 * helpers. Each get call pulls a fresh value from every provider and passes them to the
 * constructor in the order notifications, settings, preferences. The static create method only
 * wraps the providers and does no work until get is called.
 */
package mega.onicon.ui.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InvitationRequestsHelper_Factory implements Factory<InvitationRequestsHelper> {

    private final Provider<NotificationsHelper> notificationsHelperProvider;
    private final Provider<SettingsHelper> settingsHelperProvider;
    private final Provider<PreferencesHelper> preferencesHelperProvider;

    public InvitationRequestsHelper_Factory(Provider<NotificationsHelper> notificationsHelperProvider,
                                            Provider<SettingsHelper> settingsHelperProvider,
                                            Provider<PreferencesHelper> preferencesHelperProvider) {
        this.notificationsHelperProvider = notificationsHelperProvider;
        this.settingsHelperProvider = settingsHelperProvider;
        this.preferencesHelperProvider = preferencesHelperProvider;
    }

    @Override
    public InvitationRequestsHelper get() {
        // The argument order must match the constructor, because two helper types sit side by side
        // and a wrong order would fail to compile only if the types differ.
        return new InvitationRequestsHelper(notificationsHelperProvider.get(),
                settingsHelperProvider.get(), preferencesHelperProvider.get());
    }

    public static Factory<InvitationRequestsHelper> create(Provider<NotificationsHelper> notificationsHelperProvider,
                                                           Provider<SettingsHelper> settingsHelperProvider,
                                                           Provider<PreferencesHelper> preferencesHelperProvider) {
        return new InvitationRequestsHelper_Factory(notificationsHelperProvider, settingsHelperProvider,
                preferencesHelperProvider);
    }
}
