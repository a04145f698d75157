/*
 * Fills the injected fields of an InvitationFragment, which has none of its own, by reusing the
 * static helper of the base dialog's injector with the provider given at creation.
 */
package mega.onicon.ui.fragment.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.ui.fragment.AbstractDialogFragment_MembersInjector;

import org.greenrobot.eventbus.EventBus;

/**
 * InvitationFragment has no injected fields of its own; only the inherited eventBus is set.
 */
public final class InvitationFragment_MembersInjector implements MembersInjector<InvitationFragment> {
  private final Provider<EventBus> eventBusProvider;

  public InvitationFragment_MembersInjector(Provider<EventBus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<InvitationFragment> create(Provider<EventBus> eventBusProvider) {
    return new InvitationFragment_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(InvitationFragment instance) {
    // Fails fast on a null target before the helper writes to it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This call sets only eventBus; an @Inject field added to InvitationFragment stays unset
    // unless a write for it is added here.
    AbstractDialogFragment_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
