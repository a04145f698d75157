/*
 * Dagger factory whose get() calls provideCabinetApi on the module on every call and turns a null
 * result into a NullPointerException carrying the message shown; create only wraps the module.
 */
package mega.onicon;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.galtetor.lib.gatekeeper.api.system.CabinetApi;

public final class ApplicationModule_ProvideCabinetApiFactory implements Factory<CabinetApi> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideCabinetApiFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CabinetApi get() {
    return Preconditions.checkNotNull(
        module.provideCabinetApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CabinetApi> create(ApplicationModule module) {
    return new ApplicationModule_ProvideCabinetApiFactory(module);
  }
}
