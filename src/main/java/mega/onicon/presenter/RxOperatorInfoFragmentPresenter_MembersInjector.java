/*
 * Sets the event bus and Onicon fields of an RxOperatorInfoFragmentPresenter from two providers,
 * calling get() on each only when injectMembers or injectOnicon runs.
 */
package mega.onicon.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.engine.Onicon;

import org.greenrobot.eventbus.EventBus;

public final class RxOperatorInfoFragmentPresenter_MembersInjector
    implements MembersInjector<RxOperatorInfoFragmentPresenter> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<Onicon> oniconProvider;

  public RxOperatorInfoFragmentPresenter_MembersInjector(
      Provider<EventBus> eventBusProvider, Provider<Onicon> oniconProvider) {  
    this.eventBusProvider = eventBusProvider;
    this.oniconProvider = oniconProvider;
  }

  public static MembersInjector<RxOperatorInfoFragmentPresenter> create(
      Provider<EventBus> eventBusProvider, Provider<Onicon> oniconProvider) {  
      return new RxOperatorInfoFragmentPresenter_MembersInjector(eventBusProvider, oniconProvider);
  }

  /**
   * Rejects a null presenter before asking either provider. Each call asks both providers again
   * and overwrites both fields.
   */
  @Override
  public void injectMembers(RxOperatorInfoFragmentPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
    instance.onicon = oniconProvider.get();
  }

  /**
   * Sets only onicon and has no null check, so a null instance throws at the assignment after
   * get() has run.
   */
  public static void injectOnicon(
      RxOperatorInfoFragmentPresenter instance, Provider<Onicon> oniconProvider) {
    instance.onicon = oniconProvider.get();
  }
}
