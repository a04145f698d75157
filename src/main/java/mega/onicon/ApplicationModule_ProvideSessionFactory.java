/*
 * Dagger factory whose get() asks the module for a Session on every call and throws
 * NullPointerException with the given message if provideSession returns null.
 */
package mega.onicon;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.galtetor.lib.gatekeeper.session.Session;

public final class ApplicationModule_ProvideSessionFactory implements Factory<Session> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideSessionFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Session get() {
    return Preconditions.checkNotNull(
        module.provideSession(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Session> create(ApplicationModule module) {
    return new ApplicationModule_ProvideSessionFactory(module);
  }
}
