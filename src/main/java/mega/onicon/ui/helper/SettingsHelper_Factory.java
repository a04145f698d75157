package mega.onicon.ui.helper;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new SettingsHelper on each get(). Application scoping is not applied by this class.
 */
public final class SettingsHelper_Factory implements Factory<SettingsHelper> {

    private final Provider<Context> contextProvider;

    public SettingsHelper_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public SettingsHelper get() {
        return new SettingsHelper(contextProvider.get());
    }

    public static Factory<SettingsHelper> create(Provider<Context> contextProvider) {
        return new SettingsHelper_Factory(contextProvider);
    }
}
