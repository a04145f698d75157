/*
 * Dagger factory for GcmHelper that builds a new helper on each get() call, taking the context and
 * preferences helper from their providers at that moment. Nothing is cached here, so scoping
 * depends on how the component wraps this factory; create() only wraps the two providers.
 */
package mega.onicon.domain.helper;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import mega.onicon.ui.helper.PreferencesHelper;

public final class GcmHelper_Factory implements Factory<GcmHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public GcmHelper_Factory(
      Provider<Context> contextProvider, Provider<PreferencesHelper> preferencesHelperProvider) {
    this.contextProvider = contextProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public GcmHelper get() {
    // Both providers are read on every call, in constructor argument order.
    return new GcmHelper(contextProvider.get(), preferencesHelperProvider.get());
  }

  public static Factory<GcmHelper> create(
      Provider<Context> contextProvider, Provider<PreferencesHelper> preferencesHelperProvider) {
    return new GcmHelper_Factory(contextProvider, preferencesHelperProvider);
  }
}
