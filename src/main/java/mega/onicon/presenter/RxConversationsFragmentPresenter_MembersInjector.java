/*
 * Fills the three dependency fields of a conversations presenter from providers kept since
 * construction. injectMembers takes one value from each provider per call and writes it straight
 * into the presenter's fields, while the static helpers each set a single field from a provider
 * passed in. The fields are assigned directly, so they must be visible to this class within its
 * package.
 */
package mega.onicon.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.engine.Onicon;
import mega.onicon.ui.helper.PreferencesHelper;

import org.greenrobot.eventbus.EventBus;

public final class RxConversationsFragmentPresenter_MembersInjector implements MembersInjector<RxConversationsFragmentPresenter> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<Onicon> oniconProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public RxConversationsFragmentPresenter_MembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<Onicon> oniconProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.eventBusProvider = eventBusProvider;
    this.oniconProvider = oniconProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  public static MembersInjector<RxConversationsFragmentPresenter> create(
      Provider<EventBus> eventBusProvider,
      Provider<Onicon> oniconProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new RxConversationsFragmentPresenter_MembersInjector(
        eventBusProvider, oniconProvider, preferencesHelperProvider);
  }

  @Override
  public void injectMembers(RxConversationsFragmentPresenter instance) {
    // A null target fails here with a clear message instead of on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() asks the provider anew, so whether a shared object comes back depends on how the
    // provider is bound.
    instance.eventBus = eventBusProvider.get();
    instance.onicon = oniconProvider.get();
    instance.preferencesHelper = preferencesHelperProvider.get();
  }

  public static void injectOnicon(
      RxConversationsFragmentPresenter instance, Provider<Onicon> oniconProvider) {
    instance.onicon = oniconProvider.get();
  }

  public static void injectPreferencesHelper(
      RxConversationsFragmentPresenter instance,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    instance.preferencesHelper = preferencesHelperProvider.get();
  }
}
