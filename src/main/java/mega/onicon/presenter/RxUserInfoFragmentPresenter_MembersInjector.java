/*
 * Fills `eventBus` and `onicon` on `RxUserInfoFragmentPresenter` from two providers.
 * `injectMembers` sets both; `injectOnicon` sets only the engine field.
 */
package mega.onicon.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.engine.Onicon;

import org.greenrobot.eventbus.EventBus;

public final class RxUserInfoFragmentPresenter_MembersInjector implements MembersInjector<RxUserInfoFragmentPresenter> {
  /**
   * `get()` is called per injection, so instance sharing follows each provider's scoping.
   */
  private final Provider<EventBus> eventBusProvider;
  private final Provider<Onicon> oniconProvider;

  public RxUserInfoFragmentPresenter_MembersInjector(Provider<EventBus> eventBusProvider, Provider<Onicon> oniconProvider) {
    this.eventBusProvider = eventBusProvider;
    this.oniconProvider = oniconProvider;
  }

  public static MembersInjector<RxUserInfoFragmentPresenter> create(Provider<EventBus> eventBusProvider, Provider<Onicon> oniconProvider) {
    return new RxUserInfoFragmentPresenter_MembersInjector(eventBusProvider, oniconProvider);
  }

  @Override
  public void injectMembers(RxUserInfoFragmentPresenter instance) {
    // A null target throws before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
    instance.onicon = oniconProvider.get();
  }

  /**
   * Sets only `onicon`; `eventBus` keeps its current value.
   */
  public static void injectOnicon(RxUserInfoFragmentPresenter instance, Provider<Onicon> oniconProvider) {
    instance.onicon = oniconProvider.get();
  }
}
