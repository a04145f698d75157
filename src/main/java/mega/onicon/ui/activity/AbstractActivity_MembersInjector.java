/*
 * Dagger members injector that sets AbstractActivity's application field from a Provider.
 * injectMembers throws NullPointerException for a null instance. The static injectApplication
 * makes the same assignment without that check.
 */
package mega.onicon.ui.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.Application;
import mega.onicon.presenter.RxAbstractPresenter;

public final class AbstractActivity_MembersInjector<T extends RxAbstractPresenter>
    implements MembersInjector<AbstractActivity<T>> {
  private final Provider<Application> applicationProvider;

  public AbstractActivity_MembersInjector(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static <T extends RxAbstractPresenter> MembersInjector<AbstractActivity<T>> create(
      Provider<Application> applicationProvider) {
    return new AbstractActivity_MembersInjector<T>(applicationProvider);
  }

  @Override
  public void injectMembers(AbstractActivity<T> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, so whether activities share one Application
    // object depends on how that provider is scoped.
    instance.application = applicationProvider.get();
  }

  public static <T extends RxAbstractPresenter> void injectApplication(
      AbstractActivity<T> instance, Provider<Application> applicationProvider) {
    instance.application = applicationProvider.get();
  }
}
