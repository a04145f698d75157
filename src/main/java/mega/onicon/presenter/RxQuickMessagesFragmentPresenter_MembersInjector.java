/*
 * Fills the injected fields of `RxQuickMessagesFragmentPresenter` (`eventBus`, `onicon`,
 * `application`) from three providers. `injectMembers` sets all three at once; the static helpers
 * set one field each.
 */
package mega.onicon.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.Application;
import mega.onicon.engine.Onicon;

import org.greenrobot.eventbus.EventBus;

public final class RxQuickMessagesFragmentPresenter_MembersInjector implements MembersInjector<RxQuickMessagesFragmentPresenter> {
  /**
   * Providers are kept and `get()` is called at each injection, so whether instances are shared
   * depends on each provider's scoping.
   */
  private final Provider<EventBus> eventBusProvider;
  private final Provider<Onicon> oniconProvider;
  private final Provider<Application> applicationProvider;

  public RxQuickMessagesFragmentPresenter_MembersInjector(Provider<EventBus> eventBusProvider, Provider<Onicon> oniconProvider, Provider<Application> applicationProvider) {
    this.eventBusProvider = eventBusProvider;
    this.oniconProvider = oniconProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Static factory used by the dependency graph to obtain this injector.
   */
  public static MembersInjector<RxQuickMessagesFragmentPresenter> create(Provider<EventBus> eventBusProvider, Provider<Onicon> oniconProvider, Provider<Application> applicationProvider) {
    return new RxQuickMessagesFragmentPresenter_MembersInjector(eventBusProvider, oniconProvider, applicationProvider);
  }

  @Override
  public void injectMembers(RxQuickMessagesFragmentPresenter instance) {
    // Rejects a null target before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // `eventBus` is the base presenter's field, reachable here because both classes share a
    // package.
    instance.eventBus = eventBusProvider.get();
    instance.onicon = oniconProvider.get();
    instance.application = applicationProvider.get();
  }

  /**
   * Sets only `onicon`; `eventBus` and `application` are left as they were.
   */
  public static void injectOnicon(RxQuickMessagesFragmentPresenter instance, Provider<Onicon> oniconProvider) {
    instance.onicon = oniconProvider.get();
  }

  public static void injectApplication(RxQuickMessagesFragmentPresenter instance, Provider<Application> applicationProvider) {
    instance.application = applicationProvider.get();
  }
}
