/*
 * Fills the four @Inject fields of a BackgroundProcessService from providers. injectMembers sets
 * all of them in one pass, while each static inject method sets a single field from the provider
 * passed in. The writes reach protected fields directly, which works only because both classes
 * share the mega.onicon.ui.service package.
 */
package mega.onicon.ui.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.domain.provider.RxOniconApiProvider;
import mega.onicon.ui.helper.NotificationsHelper;
import mega.onicon.ui.helper.PreferencesHelper;

import org.greenrobot.eventbus.EventBus;

public final class BackgroundProcessService_MembersInjector implements MembersInjector<BackgroundProcessService> {
  private final Provider<RxOniconApiProvider> apiProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<NotificationsHelper> notificationsHelperProvider;

  private final Provider<EventBus> eventBusProvider;

  /**
   * Stores the providers without calling them, so no dependency is obtained until a service is
   * injected.
   */
  public BackgroundProcessService_MembersInjector(
      Provider<RxOniconApiProvider> apiProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<NotificationsHelper> notificationsHelperProvider,
      Provider<EventBus> eventBusProvider) {
    this.apiProvider = apiProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.notificationsHelperProvider = notificationsHelperProvider;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * Behaves like the constructor, but returns the result typed as the MembersInjector interface.
   */
  public static MembersInjector<BackgroundProcessService> create(
      Provider<RxOniconApiProvider> apiProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<NotificationsHelper> notificationsHelperProvider,
      Provider<EventBus> eventBusProvider) {
    return new BackgroundProcessService_MembersInjector(
        apiProvider,
        preferencesHelperProvider,
        notificationsHelperProvider,
        eventBusProvider);
  }

  @Override
  public void injectMembers(BackgroundProcessService instance) {
    // Null is rejected before any provider is queried, so a null target never causes provider
    // work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called afresh on every injection, so each service receives whatever the providers
    // hand out at that moment.
    instance.apiProvider = apiProvider.get();
    instance.preferencesHelper = preferencesHelperProvider.get();
    instance.notificationsHelper = notificationsHelperProvider.get();
    instance.eventBus = eventBusProvider.get();
  }

  /**
   * Sets only this one field and leaves the other three as they were. Unlike injectMembers, it
   * does no null check on the instance.
   */
  public static void injectApiProvider(
      BackgroundProcessService instance, Provider<RxOniconApiProvider> apiProvider) {
    instance.apiProvider = apiProvider.get();
  }

  public static void injectPreferencesHelper(
      BackgroundProcessService instance, Provider<PreferencesHelper> preferencesHelperProvider) {
    instance.preferencesHelper = preferencesHelperProvider.get();
  }

  public static void injectNotificationsHelper(
      BackgroundProcessService instance,
      Provider<NotificationsHelper> notificationsHelperProvider) {
    instance.notificationsHelper = notificationsHelperProvider.get();
  }

  public static void injectEventBus(
      BackgroundProcessService instance, Provider<EventBus> eventBusProvider) {
    instance.eventBus = eventBusProvider.get();
  }
}
