/*
 * Fills the seven @Inject fields of a NotificationService from providers. injectMembers sets all
 * seven in one pass, while each static inject method sets one field from the provider passed in.
 * The fields are written directly, which relies on both classes sharing the mega.onicon.ui.service
 * package to reach the protected members.
 */
package mega.onicon.ui.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.engine.Onicon;
import mega.onicon.ui.helper.InvitationRequestsHelper;
import mega.onicon.ui.helper.NotificationsHelper;
import mega.onicon.ui.helper.PreferencesHelper;
import mega.onicon.ui.helper.UnreadMessagesHelper;
import mega.onicon.ui.helper.UserCallsHelper;

import org.greenrobot.eventbus.EventBus;

public final class NotificationService_MembersInjector implements MembersInjector<NotificationService> {
  private final Provider<UnreadMessagesHelper> unreadMessagesHelperProvider;

  private final Provider<UserCallsHelper> userCallsHelperProvider;

  private final Provider<InvitationRequestsHelper> invitationRequestsHelperProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<Onicon> oniconProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<NotificationsHelper> notificationsHelperProvider;

  /**
   * Stores the providers only. No dependency is created until injectMembers or a static inject
   * method calls get().
   */
  public NotificationService_MembersInjector(
      Provider<UnreadMessagesHelper> unreadMessagesHelperProvider,
      Provider<UserCallsHelper> userCallsHelperProvider,
      Provider<InvitationRequestsHelper> invitationRequestsHelperProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Onicon> oniconProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<NotificationsHelper> notificationsHelperProvider) {
    this.unreadMessagesHelperProvider = unreadMessagesHelperProvider;
    this.userCallsHelperProvider = userCallsHelperProvider;
    this.invitationRequestsHelperProvider = invitationRequestsHelperProvider;
    this.eventBusProvider = eventBusProvider;
    this.oniconProvider = oniconProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.notificationsHelperProvider = notificationsHelperProvider;
  }

  /**
   * Behaves like the constructor, but returns the result typed as the MembersInjector interface.
   */
  public static MembersInjector<NotificationService> create(
      Provider<UnreadMessagesHelper> unreadMessagesHelperProvider,
      Provider<UserCallsHelper> userCallsHelperProvider,
      Provider<InvitationRequestsHelper> invitationRequestsHelperProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Onicon> oniconProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<NotificationsHelper> notificationsHelperProvider) {
    return new NotificationService_MembersInjector(
        unreadMessagesHelperProvider,
        userCallsHelperProvider,
        invitationRequestsHelperProvider,
        eventBusProvider,
        oniconProvider,
        preferencesHelperProvider,
        notificationsHelperProvider);
  }

  @Override
  public void injectMembers(NotificationService instance) {
    // Null is rejected up front, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call queries every provider again, so injecting the same service twice replaces all
    // seven fields.
    instance.unreadMessagesHelper = unreadMessagesHelperProvider.get();
    instance.userCallsHelper = userCallsHelperProvider.get();
    instance.invitationRequestsHelper = invitationRequestsHelperProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.onicon = oniconProvider.get();
    instance.preferencesHelper = preferencesHelperProvider.get();
    instance.notificationsHelper = notificationsHelperProvider.get();
  }

  /**
   * Sets one field and leaves the other six untouched. Unlike injectMembers, it does no null check
   * on the instance.
   */
  public static void injectUnreadMessagesHelper(
      NotificationService instance, Provider<UnreadMessagesHelper> unreadMessagesHelperProvider) {
    instance.unreadMessagesHelper = unreadMessagesHelperProvider.get();
  }

  public static void injectUserCallsHelper(
      NotificationService instance, Provider<UserCallsHelper> userCallsHelperProvider) {
    instance.userCallsHelper = userCallsHelperProvider.get();
  }

  public static void injectInvitationRequestsHelper(
      NotificationService instance,
      Provider<InvitationRequestsHelper> invitationRequestsHelperProvider) {
    instance.invitationRequestsHelper = invitationRequestsHelperProvider.get();
  }

  /**
   * Supplies the bus that the service registers on in onCreate, so this field has to be set before
   * that registration.
   */
  public static void injectEventBus(
      NotificationService instance, Provider<EventBus> eventBusProvider) {
    instance.eventBus = eventBusProvider.get();
  }

  /**
   * Supplies the engine whose profile the service reads when matching an operator invitation
   * against the logged-in operator.
   */
  public static void injectOnicon(
      NotificationService instance, Provider<Onicon> oniconProvider) {
    instance.onicon = oniconProvider.get();
  }

  /**
   * Supplies the store whose last state the three error handlers read and reset to -1.
   */
  public static void injectPreferencesHelper(
      NotificationService instance, Provider<PreferencesHelper> preferencesHelperProvider) {
    instance.preferencesHelper = preferencesHelperProvider.get();
  }

  /**
   * Supplies the helper that the three error handlers use for their reconnect notifications.
   */
  public static void injectNotificationsHelper(
      NotificationService instance, Provider<NotificationsHelper> notificationsHelperProvider) {
    instance.notificationsHelper = notificationsHelperProvider.get();
  }
}
