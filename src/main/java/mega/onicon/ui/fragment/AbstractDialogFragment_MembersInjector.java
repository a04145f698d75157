package mega.onicon.ui.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AbstractDialogFragment_MembersInjector implements MembersInjector<AbstractDialogFragment> {
  private final Provider<EventBus> eventBusProvider;

  public AbstractDialogFragment_MembersInjector(Provider<EventBus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<AbstractDialogFragment> create(Provider<EventBus> eventBusProvider) {
    return new AbstractDialogFragment_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(AbstractDialogFragment instance) {
    // Fails fast on a null target instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
  }

  /**
   * Sets only this field, with no null check on the instance. The injectors of the dialogs with
   * their own component method call it.
   */
  public static void injectEventBus(
      AbstractDialogFragment instance, Provider<EventBus> eventBusProvider) {
    instance.eventBus = eventBusProvider.get();
  }
}
