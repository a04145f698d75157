package mega.onicon.ui.fragment.primary;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.Application;
import mega.onicon.ui.activity.Dispatcher;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<Application> applicationProvider;

  private final Provider<Dispatcher> dispatcherProvider;

  public HomeFragment_MembersInjector(Provider<Application> applicationProvider,
      Provider<Dispatcher> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static MembersInjector<HomeFragment> create(Provider<Application> applicationProvider,
      Provider<Dispatcher> dispatcherProvider) {
    return new HomeFragment_MembersInjector(applicationProvider, dispatcherProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // Rejects a null fragment before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.application = applicationProvider.get();
    instance.dispatcher = dispatcherProvider.get();
  }
}
