/*
 * Sets the event bus and Onicon fields of an RxOperatorsFragmentPresenter from two providers. It
 * calls get() on each only when injectMembers runs, so one injector can fill any number of
 * presenters.
 */
package mega.onicon.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.engine.Onicon;

import org.greenrobot.eventbus.EventBus;

public final class RxOperatorsFragmentPresenter_MembersInjector
    implements MembersInjector<RxOperatorsFragmentPresenter> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<Onicon> oniconProvider;

  public RxOperatorsFragmentPresenter_MembersInjector(
      Provider<EventBus> eventBusProvider, Provider<Onicon> oniconProvider) {  
    this.eventBusProvider = eventBusProvider;
    this.oniconProvider = oniconProvider;
  }

  public static MembersInjector<RxOperatorsFragmentPresenter> create(
      Provider<EventBus> eventBusProvider, Provider<Onicon> oniconProvider) {  
      return new RxOperatorsFragmentPresenter_MembersInjector(eventBusProvider, oniconProvider);
  }

  /**
   * A null presenter fails before any provider is asked. Repeated calls ask both providers again
   * and overwrite both fields.
   */
  @Override
  public void injectMembers(RxOperatorsFragmentPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
    instance.onicon = oniconProvider.get();
  }

  /**
   * Sets only onicon; with no null check, a null instance throws at the assignment after get() has
   * run.
   */
  public static void injectOnicon(
      RxOperatorsFragmentPresenter instance, Provider<Onicon> oniconProvider) {
    instance.onicon = oniconProvider.get();
  }
}
