/*
 * Dagger factory whose get calls provideIntroHelper, which builds a fresh IntroHelper and
 * configuration on each call. A null result from the module is rejected with NullPointerException.
 * No instance is kept here.
 */
package mega.onicon.ui.activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import mega.onicon.ui.helper.IntroHelper;

public final class ActivityModule_ProvideIntroHelperFactory
    implements Factory<IntroHelper> {
  private final ActivityModule module;

  public ActivityModule_ProvideIntroHelperFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public IntroHelper get() {
    return Preconditions.checkNotNull(
        module.provideIntroHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IntroHelper> create(ActivityModule module) {
    return new ActivityModule_ProvideIntroHelperFactory(module);
  }
}
