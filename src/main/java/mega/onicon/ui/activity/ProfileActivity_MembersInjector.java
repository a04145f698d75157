/*
 * Dagger members injector for ProfileActivity that sets only the application field from its
 * Provider. The views come from ButterKnife, and the presenter comes through AbstractActivity's
 * presenter factory.
 */
package mega.onicon.ui.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.Application;

public final class ProfileActivity_MembersInjector implements MembersInjector<ProfileActivity> {
  private final Provider<Application> applicationProvider;

  public ProfileActivity_MembersInjector(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<ProfileActivity> create(
      Provider<Application> applicationProvider) {
    return new ProfileActivity_MembersInjector(applicationProvider);
  }

  @Override
  public void injectMembers(ProfileActivity instance) {
    // A null instance is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.application = applicationProvider.get();
  }
}
