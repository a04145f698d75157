/*
 * Dagger factory whose get calls provideDispatcher, which builds a new DispatcherImpl each time.
 * It throws NullPointerException if the module returns null. This class does not cache the result
 * itself.
 */
package mega.onicon.ui.activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideDispatcherFactory implements Factory<Dispatcher> {
  private final ActivityModule module;

  public ActivityModule_ProvideDispatcherFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Dispatcher get() {
    return Preconditions.checkNotNull(
        module.provideDispatcher(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Dispatcher> create(ActivityModule module) {
    return new ActivityModule_ProvideDispatcherFactory(module);
  }
}
