/*
 * Fills the injected fields of an InviteOperatorFragment, which has none of its own, by reusing
 * the static helper of the base dialog's injector with the provider given at creation.
 */
package mega.onicon.ui.fragment.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.ui.fragment.AbstractDialogFragment_MembersInjector;

import org.greenrobot.eventbus.EventBus;

/**
 * InviteOperatorFragment has no injected fields of its own; only the inherited eventBus is set.
 */
public final class InviteOperatorFragment_MembersInjector implements MembersInjector<InviteOperatorFragment> {
  private final Provider<EventBus> eventBusProvider;

  public InviteOperatorFragment_MembersInjector(Provider<EventBus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<InviteOperatorFragment> create(Provider<EventBus> eventBusProvider) {
    return new InviteOperatorFragment_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(InviteOperatorFragment instance) {
    // Fails fast on a null target before the helper writes to it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This call sets only eventBus; an @Inject field added to InviteOperatorFragment stays unset
    // unless a write for it is added here.
    AbstractDialogFragment_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
