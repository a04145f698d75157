/*
 * Dagger factory that creates a new RxOniconApiProvider on each get() call, resolving the context,
 * session and Gson from their providers at that moment. The providers are only stored at
 * construction. create() is the static entry point, and this class keeps no instance, so any
 * sharing depends on how the component wraps it.
 */
package mega.onicon.domain.provider;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.galtetor.lib.gatekeeper.session.Session;

public final class RxOniconApiProvider_Factory implements Factory<RxOniconApiProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<Gson> gsonProvider;

  public RxOniconApiProvider_Factory(
      Provider<Context> contextProvider,
      Provider<Session> sessionProvider,
      Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public RxOniconApiProvider get() {
    // Each call reads all three providers in constructor argument order.
    return new RxOniconApiProvider(
        contextProvider.get(), sessionProvider.get(), gsonProvider.get());
  }

  public static Factory<RxOniconApiProvider> create(
      Provider<Context> contextProvider,
      Provider<Session> sessionProvider,
      Provider<Gson> gsonProvider) {
    return new RxOniconApiProvider_Factory(contextProvider, sessionProvider, gsonProvider);
  }
}
