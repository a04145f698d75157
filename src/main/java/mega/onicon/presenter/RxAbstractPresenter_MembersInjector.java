/*
 * Dagger members injector that sets the eventBus field of an RxAbstractPresenter from a provider.
 */
package mega.onicon.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class RxAbstractPresenter_MembersInjector<V extends RxAbstractPresenter.View> implements MembersInjector<RxAbstractPresenter<V>> {
  private final Provider<EventBus> eventBusProvider;

  public RxAbstractPresenter_MembersInjector(Provider<EventBus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static <V extends RxAbstractPresenter.View> MembersInjector<RxAbstractPresenter<V>> create(Provider<EventBus> eventBusProvider) {
      return new RxAbstractPresenter_MembersInjector<V>(eventBusProvider);
  }

  /**
   * Throws NullPointerException on a null instance before touching any field. Calls get() on the
   * provider once for each injected instance.
   */
  @Override
  public void injectMembers(RxAbstractPresenter<V> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
  }
}
