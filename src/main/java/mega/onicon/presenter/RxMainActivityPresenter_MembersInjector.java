/*
 * Fills the dependency fields of an RxMainActivityPresenter from thirteen javax.inject Providers
 * held by one injector object. The injector is built through create() or the constructor, with one
 * Provider per field. Later, injectMembers() is called on a presenter that already exists, so
 * these fields receive nothing from the providers until that call. The static inject methods each
 * set one field from a Provider passed in directly and need no injector instance. The class keeps
 * no state beyond the providers it was given.
 */
package mega.onicon.presenter;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.Application;
import mega.onicon.domain.helper.GcmHelper;
import mega.onicon.domain.provider.RxCabinetApiProvider;
import mega.onicon.domain.provider.RxOniconApiProvider;
import mega.onicon.engine.Onicon;
import mega.onicon.ui.helper.NotificationsHelper;
import mega.onicon.ui.helper.PreferencesHelper;
import mega.onicon.ui.helper.SettingsHelper;
import mega.onicon.ui.helper.UnreadMessagesHelper;
import mega.onicon.ui.helper.UserCallsHelper;

import org.greenrobot.eventbus.EventBus;

import ru.galtetor.lib.gatekeeper.session.Session;

public final class RxMainActivityPresenter_MembersInjector implements MembersInjector<RxMainActivityPresenter> {
  /**
   * Providers are stored, not their values. Every get() happens inside injectMembers or a static
   * inject method, so one injector can fill many presenters, and each gets whatever its provider
   * yields at that moment.
   */
  private final Provider<EventBus> eventBusProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<RxCabinetApiProvider> cabinetInstancesProvider;

  private final Provider<RxOniconApiProvider> oniconApiProvider;

  private final Provider<Onicon> oniconProvider;

  private final Provider<GcmHelper> gcmHelperProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SettingsHelper> settingsHelperProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<UnreadMessagesHelper> unreadMessagesHelperProvider;

  private final Provider<UserCallsHelper> userCallsHelperProvider;

  private final Provider<NotificationsHelper> notificationsHelperProvider;

  /**
   * Only stores the providers and calls none of them, so building the injector asks for no
   * dependency yet.
   */
  public RxMainActivityPresenter_MembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<Application> applicationProvider,
      Provider<RxCabinetApiProvider> cabinetInstancesProvider,
      Provider<RxOniconApiProvider> oniconApiProvider,
      Provider<Onicon> oniconProvider,
      Provider<GcmHelper> gcmHelperProvider,
      Provider<Session> sessionProvider,
      Provider<Gson> gsonProvider,
      Provider<SettingsHelper> settingsHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<UnreadMessagesHelper> unreadMessagesHelperProvider,
      Provider<UserCallsHelper> userCallsHelperProvider,
      Provider<NotificationsHelper> notificationsHelperProvider) {  
    this.eventBusProvider = eventBusProvider;
    this.applicationProvider = applicationProvider;
    this.cabinetInstancesProvider = cabinetInstancesProvider;
    this.oniconApiProvider = oniconApiProvider;
    this.oniconProvider = oniconProvider;
    this.gcmHelperProvider = gcmHelperProvider;
    this.sessionProvider = sessionProvider;
    this.gsonProvider = gsonProvider;
    this.settingsHelperProvider = settingsHelperProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.unreadMessagesHelperProvider = unreadMessagesHelperProvider;
    this.userCallsHelperProvider = userCallsHelperProvider;
    this.notificationsHelperProvider = notificationsHelperProvider;

  }

  /**
   * Static factory that forwards its arguments in the same order to the constructor. It returns
   * the MembersInjector interface type, so callers need not name this concrete class.
   */
  public static MembersInjector<RxMainActivityPresenter> create(

      Provider<EventBus> eventBusProvider,

      Provider<Application> applicationProvider,

      Provider<RxCabinetApiProvider> cabinetInstancesProvider,

      Provider<RxOniconApiProvider> oniconApiProvider,

      Provider<Onicon> oniconProvider,

      Provider<GcmHelper> gcmHelperProvider,

      Provider<Session> sessionProvider,

      Provider<Gson> gsonProvider,

      Provider<SettingsHelper> settingsHelperProvider,

      Provider<PreferencesHelper> preferencesHelperProvider,

      Provider<UnreadMessagesHelper> unreadMessagesHelperProvider,

      Provider<UserCallsHelper> userCallsHelperProvider,

      Provider<NotificationsHelper> notificationsHelperProvider) {  
      return new RxMainActivityPresenter_MembersInjector(

      eventBusProvider, 

      applicationProvider, 

      cabinetInstancesProvider, 

      oniconApiProvider, 

      oniconProvider, 

      gcmHelperProvider, 

      sessionProvider, 

      gsonProvider, 

      settingsHelperProvider, 

      preferencesHelperProvider, 

      unreadMessagesHelperProvider, 

      userCallsHelperProvider, 

      notificationsHelperProvider);
  }

  /**
   * Calls get() once per provider and writes the result into the matching presenter field, in
   * declaration order. Whether a value is new or shared depends on how each provider is bound, not
   * on this method. Calling it twice asks every provider again and overwrites all thirteen fields.
   */
  @Override
  public void injectMembers(RxMainActivityPresenter instance) {
    // A null presenter is rejected before any provider is asked, so no get() runs for a refused
    // injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If any get() from here down throws, the fields assigned before it stay set and the ones
    // after it keep their previous values.
    instance.eventBus = eventBusProvider.get();
    instance.application = applicationProvider.get();
    instance.cabinetInstancesProvider = cabinetInstancesProvider.get();
    instance.oniconApiProvider = oniconApiProvider.get();
    instance.onicon = oniconProvider.get();
    instance.gcmHelper = gcmHelperProvider.get();
    instance.session = sessionProvider.get();
    instance.gson = gsonProvider.get();
    instance.settingsHelper = settingsHelperProvider.get();
    instance.preferencesHelper = preferencesHelperProvider.get();
    instance.unreadMessagesHelper = unreadMessagesHelperProvider.get();
    instance.userCallsHelper = userCallsHelperProvider.get();
    instance.notificationsHelper = notificationsHelperProvider.get();

  }

  /**
   * No null check here: with a null instance, Java evaluates the right side first, so
   * applicationProvider.get() has already run when the NullPointerException is thrown at the
   * assignment.
   */
  public static void injectApplication(
      RxMainActivityPresenter instance, Provider<Application> applicationProvider) {
    instance.application = applicationProvider.get();
  }

  /**
   * Sets only the presenter's cabinetInstancesProvider field, which holds the provided
   * RxCabinetApiProvider object itself, not a Provider.
   */
  public static void injectCabinetInstancesProvider(
      RxMainActivityPresenter instance, Provider<RxCabinetApiProvider> cabinetInstancesProvider) {
    instance.cabinetInstancesProvider = cabinetInstancesProvider.get();
  }

  /**
   * As above, the presenter field receives the RxOniconApiProvider object returned by get(), not
   * the Provider.
   */
  public static void injectOniconApiProvider(
      RxMainActivityPresenter instance, Provider<RxOniconApiProvider> oniconApiProvider) {
    instance.oniconApiProvider = oniconApiProvider.get();
  }

  public static void injectOnicon(
      RxMainActivityPresenter instance, Provider<Onicon> oniconProvider) {
    instance.onicon = oniconProvider.get();
  }

  public static void injectGcmHelper(
      RxMainActivityPresenter instance, Provider<GcmHelper> gcmHelperProvider) {
    instance.gcmHelper = gcmHelperProvider.get();
  }

  public static void injectSession(
      RxMainActivityPresenter instance, Provider<Session> sessionProvider) {
    instance.session = sessionProvider.get();
  }

  public static void injectGson(
      RxMainActivityPresenter instance, Provider<Gson> gsonProvider) {
    instance.gson = gsonProvider.get();
  }

  public static void injectSettingsHelper(
      RxMainActivityPresenter instance, Provider<SettingsHelper> settingsHelperProvider) {
    instance.settingsHelper = settingsHelperProvider.get();
  }

  public static void injectPreferencesHelper(
      RxMainActivityPresenter instance, Provider<PreferencesHelper> preferencesHelperProvider) {
    instance.preferencesHelper = preferencesHelperProvider.get();
  }

  public static void injectUnreadMessagesHelper(
      RxMainActivityPresenter instance, Provider<UnreadMessagesHelper> unreadMessagesHelperProvider) {
    instance.unreadMessagesHelper = unreadMessagesHelperProvider.get();
  }

  public static void injectUserCallsHelper(
      RxMainActivityPresenter instance, Provider<UserCallsHelper> userCallsHelperProvider) {
    instance.userCallsHelper = userCallsHelperProvider.get();
  }

  public static void injectNotificationsHelper(
      RxMainActivityPresenter instance, Provider<NotificationsHelper> notificationsHelperProvider) {
    instance.notificationsHelper = notificationsHelperProvider.get();
  }
}
