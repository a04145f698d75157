/*
 * Sets the three injectable fields of an OniconInstanceIDListenerService from stored Providers.
 * The constructor and create only keep the providers. injectMembers rejects a null service, then
 * calls get() on each provider in turn and writes the value directly into the field. The static
 * methods do the same for one field at a time, without the null check.
 */
package mega.onicon.ui.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.domain.helper.GcmHelper;
import mega.onicon.domain.provider.RxOniconApiProvider;
import mega.onicon.ui.helper.PreferencesHelper;

public final class OniconInstanceIDListenerService_MembersInjector implements MembersInjector<OniconInstanceIDListenerService> {
  private final Provider<RxOniconApiProvider> oniconApiProvider;

  private final Provider<GcmHelper> gcmHelperProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  /**
   * The providers are stored unchecked; a null one surfaces only when get() is called on it during
   * injection.
   */
  public OniconInstanceIDListenerService_MembersInjector(Provider<RxOniconApiProvider> oniconApiProvider, Provider<GcmHelper> gcmHelperProvider, Provider<PreferencesHelper> preferencesHelperProvider) {
    this.oniconApiProvider = oniconApiProvider;
    this.gcmHelperProvider = gcmHelperProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  public static MembersInjector<OniconInstanceIDListenerService> create(Provider<RxOniconApiProvider> oniconApiProvider, Provider<GcmHelper> gcmHelperProvider, Provider<PreferencesHelper> preferencesHelperProvider) {
    return new OniconInstanceIDListenerService_MembersInjector(oniconApiProvider, gcmHelperProvider, preferencesHelperProvider);
  }

  @Override
  public void injectMembers(OniconInstanceIDListenerService instance) {
    // Checked first, so no provider is touched for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignment follows field order; if a get() throws, the fields already written keep their
    // values.
    instance.oniconApiProvider = oniconApiProvider.get();
    instance.gcmHelper = gcmHelperProvider.get();
    instance.preferencesHelper = preferencesHelperProvider.get();
  }

  /**
   * Without a null check on instance, a null target throws NullPointerException at the field
   * write, after get() has run.
   */
  public static void injectOniconApiProvider(OniconInstanceIDListenerService instance, Provider<RxOniconApiProvider> oniconApiProvider) {
    instance.oniconApiProvider = oniconApiProvider.get();
  }

  public static void injectGcmHelper(OniconInstanceIDListenerService instance, Provider<GcmHelper> gcmHelperProvider) {
    instance.gcmHelper = gcmHelperProvider.get();
  }

  public static void injectPreferencesHelper(OniconInstanceIDListenerService instance, Provider<PreferencesHelper> preferencesHelperProvider) {
    instance.preferencesHelper = preferencesHelperProvider.get();
  }
}
