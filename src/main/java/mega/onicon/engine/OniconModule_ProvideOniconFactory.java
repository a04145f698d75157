/*
 * Supplies Onicon instances for dependency injection by calling OniconModule.provideOnicon with a
 * Gson and an EventBus taken from their providers.
 */
package mega.onicon.engine;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class OniconModule_ProvideOniconFactory implements Factory<Onicon> {
  private final OniconModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<EventBus> eventBusProvider;

  public OniconModule_ProvideOniconFactory(
      OniconModule module, Provider<Gson> gsonProvider, Provider<EventBus> eventBusProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public Onicon get() {
    // Each get pulls dependencies from the providers and calls the module again; a null result
    // throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideOnicon(gsonProvider.get(), eventBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor, typed as the Factory interface.
   */
  public static Factory<Onicon> create(
      OniconModule module, Provider<Gson> gsonProvider, Provider<EventBus> eventBusProvider) {
    return new OniconModule_ProvideOniconFactory(module, gsonProvider, eventBusProvider);
  }
}
