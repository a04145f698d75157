/*
 * Sets the event bus, Application, Onicon and PreferencesHelper fields of an
 * RxProfileActivityPresenter after it is constructed, reading each from its own provider. The
 * constructor or create() stores the providers, and injectMembers asks each of them once per call,
 * in field order. The static inject methods set a single field from a provider passed in, without
 * an injector instance.
 */
package mega.onicon.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.Application;
import mega.onicon.engine.Onicon;
import mega.onicon.ui.helper.PreferencesHelper;

import org.greenrobot.eventbus.EventBus;

public final class RxProfileActivityPresenter_MembersInjector
    implements MembersInjector<RxProfileActivityPresenter> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<Onicon> oniconProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  /**
   * Only stores the four providers; no get() runs here.
   */
  public RxProfileActivityPresenter_MembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<Application> applicationProvider,
      Provider<Onicon> oniconProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {  
    this.eventBusProvider = eventBusProvider;
    this.applicationProvider = applicationProvider;
    this.oniconProvider = oniconProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;

  }

  /**
   * Forwards its arguments in the same order to the constructor and returns the MembersInjector
   * interface type.
   */
  public static MembersInjector<RxProfileActivityPresenter> create(

      Provider<EventBus> eventBusProvider,

      Provider<Application> applicationProvider,

      Provider<Onicon> oniconProvider,

      Provider<PreferencesHelper> preferencesHelperProvider) {  
      return new RxProfileActivityPresenter_MembersInjector(

      eventBusProvider, 

      applicationProvider, 

      oniconProvider, 

      preferencesHelperProvider);
  }

  /**
   * A null presenter is refused before any provider is asked. If a get() throws partway, earlier
   * fields stay set and later ones keep their old values.
   */
  @Override
  public void injectMembers(RxProfileActivityPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
    instance.application = applicationProvider.get();
    instance.onicon = oniconProvider.get();
    instance.preferencesHelper = preferencesHelperProvider.get();

  }

  /**
   * No null check: a null instance throws at the assignment after get() has already run.
   */
  public static void injectApplication(
      RxProfileActivityPresenter instance, Provider<Application> applicationProvider) {
    instance.application = applicationProvider.get();
  }

  public static void injectOnicon(
      RxProfileActivityPresenter instance, Provider<Onicon> oniconProvider) {
    instance.onicon = oniconProvider.get();
  }

  public static void injectPreferencesHelper(
      RxProfileActivityPresenter instance, Provider<PreferencesHelper> preferencesHelperProvider) {
    instance.preferencesHelper = preferencesHelperProvider.get();
  }
}
