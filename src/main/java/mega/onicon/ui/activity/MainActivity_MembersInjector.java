/*
 * Dagger members injector that fills six MainActivity fields from Providers: application, session,
 * dispatcher, onicon, introHelper and preferencesHelper. injectMembers rejects a null instance and
 * then assigns all six in a fixed order. The static inject helpers set one field each, skip the
 * null check and do not cover application. Dispatcher and IntroHelper are types that
 * ActivityModule provides, so the instances received depend on how the component scopes those
 * bindings.
 */
package mega.onicon.ui.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.Application;
import mega.onicon.engine.Onicon;
import mega.onicon.ui.helper.IntroHelper;
import mega.onicon.ui.helper.PreferencesHelper;

import ru.galtetor.lib.gatekeeper.session.Session;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<Application> applicationProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<Dispatcher> dispatcherProvider;

  private final Provider<Onicon> oniconProvider;

  private final Provider<IntroHelper> introHelperProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  /**
   * The constructor only stores the providers; none of them is called until injectMembers or a
   * static helper runs.
   */
  public MainActivity_MembersInjector(
      Provider<Application> applicationProvider,
      Provider<Session> sessionProvider,
      Provider<Dispatcher> dispatcherProvider,
      Provider<Onicon> oniconProvider,
      Provider<IntroHelper> introHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.applicationProvider = applicationProvider;
    this.sessionProvider = sessionProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.oniconProvider = oniconProvider;
    this.introHelperProvider = introHelperProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<Application> applicationProvider,
      Provider<Session> sessionProvider,
      Provider<Dispatcher> dispatcherProvider,
      Provider<Onicon> oniconProvider,
      Provider<IntroHelper> introHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new MainActivity_MembersInjector(
        applicationProvider,
        sessionProvider,
        dispatcherProvider,
        oniconProvider,
        introHelperProvider,
        preferencesHelperProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run top to bottom, so if a provider throws, the fields after it stay unset while
    // earlier ones are already filled.
    instance.application = applicationProvider.get();
    instance.session = sessionProvider.get();
    // Each get call goes through the provider again, so sharing a dispatcher across activities
    // depends only on that provider's scoping.
    instance.dispatcher = dispatcherProvider.get();
    instance.onicon = oniconProvider.get();
    instance.introHelper = introHelperProvider.get();
    instance.preferencesHelper = preferencesHelperProvider.get();
  }

  /**
   * No null check here: a null instance fails with NullPointerException at the field write, not
   * with the message injectMembers uses.
   */
  public static void injectSession(MainActivity instance, Provider<Session> sessionProvider) {
    instance.session = sessionProvider.get();
  }

  public static void injectDispatcher(
      MainActivity instance, Provider<Dispatcher> dispatcherProvider) {
    instance.dispatcher = dispatcherProvider.get();
  }

  public static void injectOnicon(MainActivity instance, Provider<Onicon> oniconProvider) {
    instance.onicon = oniconProvider.get();
  }

  public static void injectIntroHelper(
      MainActivity instance, Provider<IntroHelper> introHelperProvider) {
    instance.introHelper = introHelperProvider.get();
  }

  public static void injectPreferencesHelper(
      MainActivity instance, Provider<PreferencesHelper> preferencesHelperProvider) {
    instance.preferencesHelper = preferencesHelperProvider.get();
  }
}
