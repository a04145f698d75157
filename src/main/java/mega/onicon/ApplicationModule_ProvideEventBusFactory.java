/*
 * Wraps an ApplicationModule so the dependency graph can get the shared EventBus it provides; the
 * constructor and create() only store the module.
 */
package mega.onicon;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

/**
 * Calls provideEventBus() on every get(); the component applies the scope caching.
 */
public final class ApplicationModule_ProvideEventBusFactory implements Factory<EventBus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideEventBusFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    // A null from the module becomes a NullPointerException with this message, so null never
    // reaches an injected field.
    return Preconditions.checkNotNull(
        module.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBus> create(ApplicationModule module) {
    return new ApplicationModule_ProvideEventBusFactory(module);
  }
}
