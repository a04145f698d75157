/*
 * Sets a ConversationFragment's dispatcher and introHelper fields from two providers.
 * injectMembers sets both fields, and each static helper sets one.
 */
package mega.onicon.ui.fragment.secondary;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.ui.activity.Dispatcher;
import mega.onicon.ui.helper.IntroHelper;

public final class ConversationFragment_MembersInjector implements MembersInjector<ConversationFragment> {
  private final Provider<Dispatcher> dispatcherProvider;

  private final Provider<IntroHelper> introHelperProvider;

  public ConversationFragment_MembersInjector(
      Provider<Dispatcher> dispatcherProvider, Provider<IntroHelper> introHelperProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.introHelperProvider = introHelperProvider;
  }

  public static MembersInjector<ConversationFragment> create(
      Provider<Dispatcher> dispatcherProvider, Provider<IntroHelper> introHelperProvider) {
    return new ConversationFragment_MembersInjector(dispatcherProvider, introHelperProvider);
  }

  @Override
  public void injectMembers(ConversationFragment instance) {
    // A null instance is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again; whether it returns a shared object depends on how
    // the provider is bound.
    instance.dispatcher = dispatcherProvider.get();
    instance.introHelper = introHelperProvider.get();
  }

  public static void injectDispatcher(ConversationFragment instance,
      Provider<Dispatcher> dispatcherProvider) {
    instance.dispatcher = dispatcherProvider.get();
  }

  public static void injectIntroHelper(ConversationFragment instance,
      Provider<IntroHelper> introHelperProvider) {
    instance.introHelper = introHelperProvider.get();
  }
}
