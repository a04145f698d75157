/*
 * Dagger factory that creates a new RxCabinetApiProvider on each get() call, resolving the
 * context, cabinet API and session from their providers at that moment. The providers are only
 * stored at construction and are not read until get(). create() is the static entry point that
 * wraps the three providers, and this class keeps no instance of its own.
 */
package mega.onicon.domain.provider;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.galtetor.lib.gatekeeper.api.system.CabinetApi;
import ru.galtetor.lib.gatekeeper.session.Session;

public final class RxCabinetApiProvider_Factory implements Factory<RxCabinetApiProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<CabinetApi> cabinetApiProvider;

  private final Provider<Session> sessionProvider;

  public RxCabinetApiProvider_Factory(
      Provider<Context> contextProvider,
      Provider<CabinetApi> cabinetApiProvider,
      Provider<Session> sessionProvider) {
    this.contextProvider = contextProvider;
    this.cabinetApiProvider = cabinetApiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public RxCabinetApiProvider get() {
    // Providers are read in constructor argument order, so each call can receive whatever
    // instances those providers currently hand out.
    return new RxCabinetApiProvider(
        contextProvider.get(), cabinetApiProvider.get(), sessionProvider.get());
  }

  public static Factory<RxCabinetApiProvider> create(
      Provider<Context> contextProvider,
      Provider<CabinetApi> cabinetApiProvider,
      Provider<Session> sessionProvider) {
    return new RxCabinetApiProvider_Factory(contextProvider, cabinetApiProvider, sessionProvider);
  }
}
