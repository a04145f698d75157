/*
 * Fills the injectable fields of an OniconGcmListenerService from ten Providers held by the
 * injector. The constructor, or the create factory, only stores the providers. injectMembers then
 * calls get() on each one once per call, in a fixed order, and writes the result straight into the
 * matching field of the service. For that reason those fields must be visible from this package.
 * The static inject methods do the same for a single field, so a caller can set one dependency
 * without building an injector. Whether repeated injections hand out the same or fresh objects is
 * decided by each Provider, not here.
 */
package mega.onicon.ui.service;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.domain.helper.GcmHelper;
import mega.onicon.domain.provider.RxOniconApiProvider;
import mega.onicon.engine.Onicon;
import mega.onicon.ui.helper.InvitationRequestsHelper;
import mega.onicon.ui.helper.PreferencesHelper;
import mega.onicon.ui.helper.UnreadMessagesHelper;
import mega.onicon.ui.helper.UserCallsHelper;

import org.greenrobot.eventbus.EventBus;

import ru.galtetor.lib.gatekeeper.session.Session;

public final class OniconGcmListenerService_MembersInjector implements MembersInjector<OniconGcmListenerService> {
  /**
   * No provider is queried at construction; each get() happens only inside injectMembers or the
   * matching static method.
   */
  private final Provider<Gson> gsonProvider;

  private final Provider<RxOniconApiProvider> oniconApiProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<GcmHelper> gcmHelperProvider;

  private final Provider<UnreadMessagesHelper> unreadMessagesHelperProvider;

  private final Provider<UserCallsHelper> userCallsHelperProvider;

  private final Provider<InvitationRequestsHelper> invitationRequestsHelperProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<Onicon> oniconProvider;

  /**
   * The arguments are not checked for null. A null provider fails only later, with a
   * NullPointerException when injectMembers calls get() on it.
   */
  public OniconGcmListenerService_MembersInjector(Provider<Gson> gsonProvider, Provider<RxOniconApiProvider> oniconApiProvider, Provider<Session> sessionProvider, Provider<GcmHelper> gcmHelperProvider, Provider<UnreadMessagesHelper> unreadMessagesHelperProvider, Provider<UserCallsHelper> userCallsHelperProvider, Provider<InvitationRequestsHelper> invitationRequestsHelperProvider, Provider<PreferencesHelper> preferencesHelperProvider, Provider<EventBus> eventBusProvider, Provider<Onicon> oniconProvider) {
    this.gsonProvider = gsonProvider;
    this.oniconApiProvider = oniconApiProvider;
    this.sessionProvider = sessionProvider;
    this.gcmHelperProvider = gcmHelperProvider;
    this.unreadMessagesHelperProvider = unreadMessagesHelperProvider;
    this.userCallsHelperProvider = userCallsHelperProvider;
    this.invitationRequestsHelperProvider = invitationRequestsHelperProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.eventBusProvider = eventBusProvider;
    this.oniconProvider = oniconProvider;
  }

  /**
   * Does the same as the constructor, but returns the interface type so callers depend only on
   * MembersInjector.
   */
  public static MembersInjector<OniconGcmListenerService> create(Provider<Gson> gsonProvider, Provider<RxOniconApiProvider> oniconApiProvider, Provider<Session> sessionProvider, Provider<GcmHelper> gcmHelperProvider, Provider<UnreadMessagesHelper> unreadMessagesHelperProvider, Provider<UserCallsHelper> userCallsHelperProvider, Provider<InvitationRequestsHelper> invitationRequestsHelperProvider, Provider<PreferencesHelper> preferencesHelperProvider, Provider<EventBus> eventBusProvider, Provider<Onicon> oniconProvider) {
    return new OniconGcmListenerService_MembersInjector(gsonProvider, oniconApiProvider, sessionProvider, gcmHelperProvider, unreadMessagesHelperProvider, userCallsHelperProvider, invitationRequestsHelperProvider, preferencesHelperProvider, eventBusProvider, oniconProvider);
  }

  @Override
  public void injectMembers(OniconGcmListenerService instance) {
    // A null service is rejected before any provider is queried, so no provider's get() runs for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order. If one provider's get() throws, the fields before it
    // stay set and the ones after it are left untouched.
    instance.gson = gsonProvider.get();
    // The service field named oniconApiProvider receives the provided RxOniconApiProvider object
    // itself, not the Provider that supplies it.
    instance.oniconApiProvider = oniconApiProvider.get();
    instance.session = sessionProvider.get();
    instance.gcmHelper = gcmHelperProvider.get();
    instance.unreadMessagesHelper = unreadMessagesHelperProvider.get();
    instance.userCallsHelper = userCallsHelperProvider.get();
    instance.invitationRequestsHelper = invitationRequestsHelperProvider.get();
    instance.preferencesHelper = preferencesHelperProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.onicon = oniconProvider.get();
  }

  /**
   * Unlike injectMembers, the single-field methods do not check instance for null. A null instance
   * throws NullPointerException at the field write, after get() has already been called.
   */
  public static void injectGson(OniconGcmListenerService instance, Provider<Gson> gsonProvider) {
    instance.gson = gsonProvider.get();
  }

  public static void injectOniconApiProvider(OniconGcmListenerService instance, Provider<RxOniconApiProvider> oniconApiProvider) {
    instance.oniconApiProvider = oniconApiProvider.get();
  }

  public static void injectSession(OniconGcmListenerService instance, Provider<Session> sessionProvider) {
    instance.session = sessionProvider.get();
  }

  public static void injectGcmHelper(OniconGcmListenerService instance, Provider<GcmHelper> gcmHelperProvider) {
    instance.gcmHelper = gcmHelperProvider.get();
  }

  public static void injectUnreadMessagesHelper(OniconGcmListenerService instance, Provider<UnreadMessagesHelper> unreadMessagesHelperProvider) {
    instance.unreadMessagesHelper = unreadMessagesHelperProvider.get();
  }

  public static void injectUserCallsHelper(OniconGcmListenerService instance, Provider<UserCallsHelper> userCallsHelperProvider) {
    instance.userCallsHelper = userCallsHelperProvider.get();
  }

  public static void injectInvitationRequestsHelper(OniconGcmListenerService instance, Provider<InvitationRequestsHelper> invitationRequestsHelperProvider) {
    instance.invitationRequestsHelper = invitationRequestsHelperProvider.get();
  }

  public static void injectPreferencesHelper(OniconGcmListenerService instance, Provider<PreferencesHelper> preferencesHelperProvider) {
    instance.preferencesHelper = preferencesHelperProvider.get();
  }

  public static void injectEventBus(OniconGcmListenerService instance, Provider<EventBus> eventBusProvider) {
    instance.eventBus = eventBusProvider.get();
  }

  public static void injectOnicon(OniconGcmListenerService instance, Provider<Onicon> oniconProvider) {
    instance.onicon = oniconProvider.get();
  }
}
