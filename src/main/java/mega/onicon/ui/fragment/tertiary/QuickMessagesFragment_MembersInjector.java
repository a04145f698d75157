/*
 * Dagger member injector that sets QuickMessagesFragment.introHelper from a provider.
 * injectMembers rejects a null fragment and then asks the provider for an instance. The static
 * injectIntroHelper makes the same assignment without the null check.
 */
package mega.onicon.ui.fragment.tertiary;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.ui.helper.IntroHelper;

public final class QuickMessagesFragment_MembersInjector
    implements MembersInjector<QuickMessagesFragment> {
  private final Provider<IntroHelper> introHelperProvider;

  public QuickMessagesFragment_MembersInjector(Provider<IntroHelper> introHelperProvider) {
    this.introHelperProvider = introHelperProvider;
  }

  public static MembersInjector<QuickMessagesFragment> create(
      Provider<IntroHelper> introHelperProvider) {
    return new QuickMessagesFragment_MembersInjector(introHelperProvider);
  }

  @Override
  public void injectMembers(QuickMessagesFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() once per injection; whether every call returns the same instance depends on the
    // provider's scope.
    instance.introHelper = introHelperProvider.get();
  }

  public static void injectIntroHelper(
      QuickMessagesFragment instance, Provider<IntroHelper> introHelperProvider) {
    instance.introHelper = introHelperProvider.get();
  }
}
