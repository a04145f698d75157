/*
 * Wraps an ApplicationModule so the dependency graph can get the Gson instance it provides; the
 * constructor and create() only store the module.
 */
package mega.onicon;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls provideGson() on every get(); the component applies the scope caching.
 */
public final class ApplicationModule_ProvideGsonFactory implements Factory<Gson> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideGsonFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // A null from the module becomes a NullPointerException here instead of at a later use.
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(ApplicationModule module) {
    return new ApplicationModule_ProvideGsonFactory(module);
  }
}
