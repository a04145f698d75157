/*
 * Dagger members injector that fills the injected fields of RxConversationFragmentPresenter,
 * including the eventBus field inherited from RxAbstractPresenter, from one provider per field.
 * injectMembers sets every field in one pass. The static inject methods each set a single field
 * from the provider passed to them.
 */
package mega.onicon.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.Application;
import mega.onicon.engine.Onicon;
import mega.onicon.ui.helper.InvitationRequestsHelper;
import mega.onicon.ui.helper.SettingsHelper;
import mega.onicon.ui.helper.UnreadMessagesHelper;
import mega.onicon.ui.helper.UserCallsHelper;

import org.greenrobot.eventbus.EventBus;

public final class RxConversationFragmentPresenter_MembersInjector implements MembersInjector<RxConversationFragmentPresenter> {
  /**
   * Supplies the eventBus field declared in the base presenter.
   */
  private final Provider<EventBus> eventBusProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<Onicon> oniconProvider;

  private final Provider<UnreadMessagesHelper> unreadMessagesHelperProvider;

  private final Provider<UserCallsHelper> userCallsHelperProvider;

  private final Provider<InvitationRequestsHelper> invitationRequestsHelperProvider;

  private final Provider<SettingsHelper> settingsHelperProvider;

  /**
   * Only stores the providers; no provider is queried until injectMembers runs.
   */
  public RxConversationFragmentPresenter_MembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<Application> applicationProvider,
      Provider<Onicon> oniconProvider,
      Provider<UnreadMessagesHelper> unreadMessagesHelperProvider,
      Provider<UserCallsHelper> userCallsHelperProvider,
      Provider<InvitationRequestsHelper> invitationRequestsHelperProvider,
      Provider<SettingsHelper> settingsHelperProvider) {
    this.eventBusProvider = eventBusProvider;
    this.applicationProvider = applicationProvider;
    this.oniconProvider = oniconProvider;
    this.unreadMessagesHelperProvider = unreadMessagesHelperProvider;
    this.userCallsHelperProvider = userCallsHelperProvider;
    this.invitationRequestsHelperProvider = invitationRequestsHelperProvider;
    this.settingsHelperProvider = settingsHelperProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor.
   */
  public static MembersInjector<RxConversationFragmentPresenter> create(Provider<EventBus> eventBusProvider, Provider<Application> applicationProvider, Provider<Onicon> oniconProvider, Provider<UnreadMessagesHelper> unreadMessagesHelperProvider, Provider<UserCallsHelper> userCallsHelperProvider, Provider<InvitationRequestsHelper> invitationRequestsHelperProvider, Provider<SettingsHelper> settingsHelperProvider) {
      return new RxConversationFragmentPresenter_MembersInjector(eventBusProvider, applicationProvider, oniconProvider, unreadMessagesHelperProvider, userCallsHelperProvider, invitationRequestsHelperProvider, settingsHelperProvider);
  }

  /**
   * Throws NullPointerException for a null instance before assigning anything. Each field gets a
   * fresh get() from its provider on every call, so whether two presenters share an object depends
   * on how the provider is scoped. The base-class eventBus field is set first.
   */
  @Override
  public void injectMembers(RxConversationFragmentPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
    instance.application = applicationProvider.get();
    instance.onicon = oniconProvider.get();
    instance.unreadMessagesHelper = unreadMessagesHelperProvider.get();
    instance.userCallsHelper = userCallsHelperProvider.get();
    instance.invitationRequestsHelper = invitationRequestsHelperProvider.get();
    instance.settingsHelper = settingsHelperProvider.get();
  }

  /**
   * Sets only the application field; the other fields keep their current values.
   */
  public static void injectApplication(RxConversationFragmentPresenter instance,
      Provider<Application> applicationProvider) {
    instance.application = applicationProvider.get();
  }

  /**
   * Sets only the onicon field, which every presenter handler relies on.
   */
  public static void injectOnicon(RxConversationFragmentPresenter instance,
      Provider<Onicon> oniconProvider) {
    instance.onicon = oniconProvider.get();
  }

  /**
   * Sets only the unreadMessagesHelper field, used when a matching channel becomes ready.
   */
  public static void injectUnreadMessagesHelper(RxConversationFragmentPresenter instance,
      Provider<UnreadMessagesHelper> unreadMessagesHelperProvider) {
    instance.unreadMessagesHelper = unreadMessagesHelperProvider.get();
  }

  /**
   * Sets only the userCallsHelper field, used when a matching channel becomes ready.
   */
  public static void injectUserCallsHelper(RxConversationFragmentPresenter instance,
      Provider<UserCallsHelper> userCallsHelperProvider) {
    instance.userCallsHelper = userCallsHelperProvider.get();
  }

  /**
   * Sets only the invitationRequestsHelper field.
   */
  public static void injectInvitationRequestsHelper(RxConversationFragmentPresenter instance,
      Provider<InvitationRequestsHelper> invitationRequestsHelperProvider) {
    instance.invitationRequestsHelper = invitationRequestsHelperProvider.get();
  }

  /**
   * Sets only the settingsHelper field.
   */
  public static void injectSettingsHelper(RxConversationFragmentPresenter instance,
      Provider<SettingsHelper> settingsHelperProvider) {
    instance.settingsHelper = settingsHelperProvider.get();
  }
}
