package mega.onicon.ui.helper;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new PreferencesHelper on each get(). Application scoping is not applied by this
 * class.
 */
public final class PreferencesHelper_Factory implements Factory<PreferencesHelper> {

    private final Provider<Context> contextProvider;
    private final Provider<Gson> gsonProvider;

    public PreferencesHelper_Factory(Provider<Context> contextProvider,
                                     Provider<Gson> gsonProvider) {
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public PreferencesHelper get() {
        // Both providers are queried on every call.
        return new PreferencesHelper(
                contextProvider.get(),
                gsonProvider.get());
    }

    public static Factory<PreferencesHelper> create(Provider<Context> contextProvider,
                                                    Provider<Gson> gsonProvider) {
        return new PreferencesHelper_Factory(
                contextProvider,
                gsonProvider);
    }
}
