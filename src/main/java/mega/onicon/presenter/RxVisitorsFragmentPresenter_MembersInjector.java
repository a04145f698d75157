/*
 * Sets the presenter's injected fields from providers. injectMembers fills eventBus, onicon and
 * preferencesHelper, each from its own provider, and throws NullPointerException for a null
 * instance. The static helpers each set one field from a provider.
 */
package mega.onicon.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.engine.Onicon;
import mega.onicon.ui.helper.PreferencesHelper;

import org.greenrobot.eventbus.EventBus;

public final class RxVisitorsFragmentPresenter_MembersInjector
    implements MembersInjector<RxVisitorsFragmentPresenter> {
  private final Provider<EventBus> eventBusProvider;
  private final Provider<Onicon> oniconProvider;
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public RxVisitorsFragmentPresenter_MembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<Onicon> oniconProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.eventBusProvider = eventBusProvider;
    this.oniconProvider = oniconProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  public static MembersInjector<RxVisitorsFragmentPresenter> create(
      Provider<EventBus> eventBusProvider,
      Provider<Onicon> oniconProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new RxVisitorsFragmentPresenter_MembersInjector(
        eventBusProvider, oniconProvider, preferencesHelperProvider);
  }

  @Override
  public void injectMembers(RxVisitorsFragmentPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // eventBus is not declared in the presenter, so it belongs to a supertype.
    instance.eventBus = eventBusProvider.get();
    instance.onicon = oniconProvider.get();
    instance.preferencesHelper = preferencesHelperProvider.get();
  }

  /**
   * Sets only onicon, calling get once on the given provider.
   */
  public static void injectOnicon(
      RxVisitorsFragmentPresenter instance, Provider<Onicon> oniconProvider) {
    instance.onicon = oniconProvider.get();
  }

  public static void injectPreferencesHelper(
      RxVisitorsFragmentPresenter instance, Provider<PreferencesHelper> preferencesHelperProvider) {
    instance.preferencesHelper = preferencesHelperProvider.get();
  }
}
