/*
 * Sets the event bus field of a home presenter from a provider kept since construction.
 * injectMembers rejects a null target and then assigns one value fetched from that provider, and
 * create() is a static way to build the injector.
 */
package mega.onicon.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class RxHomeFragmentPresenter_MembersInjector implements MembersInjector<RxHomeFragmentPresenter> {
  private final Provider<EventBus> eventBusProvider;

  public RxHomeFragmentPresenter_MembersInjector(Provider<EventBus> eventBusProvider) {  
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<RxHomeFragmentPresenter> create(Provider<EventBus> eventBusProvider) {  
      return new RxHomeFragmentPresenter_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(RxHomeFragmentPresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
  }
}
