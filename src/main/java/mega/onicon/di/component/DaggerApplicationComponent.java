/*
 * Builds the app's object graph in three nested layers: one application-wide component, activity
 * components that each create fragment components, and service components. Builder.build turns the
 * supplied modules into providers. The inner components pass those same provider fields, plus
 * providers of their own, to member injectors that fill the fields of activities, fragments,
 * presenters and services when an inject overload is called. Providers wrapped in DoubleCheck give
 * one instance for the life of the component that owns them, so the session, event bus, Onicon and
 * the preference helpers are shared by every activity, fragment and service graph made from one
 * root. Callers must build the root first, then ask it for activity or service components, and ask
 * an activity component for fragment components.
 */
package mega.onicon.di.component;

import android.app.Service;
import android.content.Context;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import mega.onicon.Application;
import mega.onicon.ApplicationModule;
import mega.onicon.ApplicationModule_ProvideApplicationFactory;
import mega.onicon.ApplicationModule_ProvideCabinetApiFactory;
import mega.onicon.ApplicationModule_ProvideContextFactory;
import mega.onicon.ApplicationModule_ProvideEventBusFactory;
import mega.onicon.ApplicationModule_ProvideGsonFactory;
import mega.onicon.ApplicationModule_ProvideSessionFactory;
import mega.onicon.domain.helper.GcmHelper;
import mega.onicon.domain.helper.GcmHelper_Factory;
import mega.onicon.domain.provider.RxCabinetApiProvider;
import mega.onicon.domain.provider.RxCabinetApiProvider_Factory;
import mega.onicon.domain.provider.RxOniconApiProvider;
import mega.onicon.domain.provider.RxOniconApiProvider_Factory;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.OniconModule;
import mega.onicon.engine.OniconModule_ProvideOniconFactory;
import mega.onicon.presenter.RxAbstractPresenter;
import mega.onicon.presenter.RxAbstractPresenter_MembersInjector;
import mega.onicon.presenter.RxConversationFragmentPresenter;
import mega.onicon.presenter.RxConversationFragmentPresenter_MembersInjector;
import mega.onicon.presenter.RxConversationsFragmentPresenter;
import mega.onicon.presenter.RxConversationsFragmentPresenter_MembersInjector;
import mega.onicon.presenter.RxHomeFragmentPresenter;
import mega.onicon.presenter.RxHomeFragmentPresenter_MembersInjector;
import mega.onicon.presenter.RxMainActivityPresenter;
import mega.onicon.presenter.RxMainActivityPresenter_MembersInjector;
import mega.onicon.presenter.RxOperatorInfoFragmentPresenter;
import mega.onicon.presenter.RxOperatorInfoFragmentPresenter_MembersInjector;
import mega.onicon.presenter.RxOperatorsFragmentPresenter;
import mega.onicon.presenter.RxOperatorsFragmentPresenter_MembersInjector;
import mega.onicon.presenter.RxProfileActivityPresenter;
import mega.onicon.presenter.RxProfileActivityPresenter_MembersInjector;
import mega.onicon.presenter.RxQuickMessagesFragmentPresenter;
import mega.onicon.presenter.RxQuickMessagesFragmentPresenter_MembersInjector;
import mega.onicon.presenter.RxSitesFragmentPresenter;
import mega.onicon.presenter.RxSitesFragmentPresenter_MembersInjector;
import mega.onicon.presenter.RxUserInfoFragmentPresenter;
import mega.onicon.presenter.RxUserInfoFragmentPresenter_MembersInjector;
import mega.onicon.presenter.RxUserOperatorsFragmentPresenter;
import mega.onicon.presenter.RxUserOperatorsFragmentPresenter_MembersInjector;
import mega.onicon.presenter.RxVisitorsFragmentPresenter;
import mega.onicon.presenter.RxVisitorsFragmentPresenter_MembersInjector;
import mega.onicon.ui.activity.AbstractActivity;
import mega.onicon.ui.activity.AbstractActivity_MembersInjector;
import mega.onicon.ui.activity.ActivityModule;
import mega.onicon.ui.activity.ActivityModule_ProvideDispatcherFactory;
import mega.onicon.ui.activity.ActivityModule_ProvideIntroHelperFactory;
import mega.onicon.ui.activity.Dispatcher;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.activity.MainActivity_MembersInjector;
import mega.onicon.ui.activity.ProfileActivity;
import mega.onicon.ui.activity.ProfileActivity_MembersInjector;
import mega.onicon.ui.fragment.AbstractDialogFragment;
import mega.onicon.ui.fragment.AbstractDialogFragment_MembersInjector;
import mega.onicon.ui.fragment.AbstractFragment;
import mega.onicon.ui.fragment.FragmentModule;
import mega.onicon.ui.fragment.dialog.InvitationFragment;
import mega.onicon.ui.fragment.dialog.InvitationFragment_MembersInjector;
import mega.onicon.ui.fragment.dialog.InviteOperatorFragment;
import mega.onicon.ui.fragment.dialog.InviteOperatorFragment_MembersInjector;
import mega.onicon.ui.fragment.primary.HomeFragment;
import mega.onicon.ui.fragment.primary.HomeFragment_MembersInjector;
import mega.onicon.ui.fragment.primary.SitesFragment;
import mega.onicon.ui.fragment.primary.page.ConversationsFragment;
import mega.onicon.ui.fragment.primary.page.ConversationsFragment_MembersInjector;
import mega.onicon.ui.fragment.primary.page.OperatorsFragment;
import mega.onicon.ui.fragment.primary.page.VisitorsFragment;
import mega.onicon.ui.fragment.primary.page.VisitorsFragment_MembersInjector;
import mega.onicon.ui.fragment.secondary.ConversationFragment;
import mega.onicon.ui.fragment.secondary.ConversationFragment_MembersInjector;
import mega.onicon.ui.fragment.tertiary.QuickMessagesFragment;
import mega.onicon.ui.fragment.tertiary.QuickMessagesFragment_MembersInjector;
import mega.onicon.ui.fragment.tertiary.UserInfoFragment;
import mega.onicon.ui.fragment.tertiary.UserOperatorsFragment;
import mega.onicon.ui.helper.IntroHelper;
import mega.onicon.ui.helper.InvitationRequestsHelper;
import mega.onicon.ui.helper.InvitationRequestsHelper_Factory;
import mega.onicon.ui.helper.NotificationsHelper;
import mega.onicon.ui.helper.NotificationsHelper_Factory;
import mega.onicon.ui.helper.PreferencesHelper;
import mega.onicon.ui.helper.PreferencesHelper_Factory;
import mega.onicon.ui.helper.SettingsHelper;
import mega.onicon.ui.helper.SettingsHelper_Factory;
import mega.onicon.ui.helper.UnreadMessagesHelper;
import mega.onicon.ui.helper.UnreadMessagesHelper_Factory;
import mega.onicon.ui.helper.UserCallsHelper;
import mega.onicon.ui.helper.UserCallsHelper_Factory;
import mega.onicon.ui.service.BackgroundProcessService;
import mega.onicon.ui.service.BackgroundProcessService_MembersInjector;
import mega.onicon.ui.service.NotificationService;
import mega.onicon.ui.service.NotificationService_MembersInjector;
import mega.onicon.ui.service.OniconGcmListenerService;
import mega.onicon.ui.service.OniconGcmListenerService_MembersInjector;
import mega.onicon.ui.service.OniconInstanceIDListenerService;
import mega.onicon.ui.service.OniconInstanceIDListenerService_MembersInjector;
import mega.onicon.ui.service.ServiceModule;

import org.greenrobot.eventbus.EventBus;

import ru.galtetor.lib.gatekeeper.api.system.CabinetApi;
import ru.galtetor.lib.gatekeeper.session.Session;

/**
 * The constructor is private, so instances come only from Builder.build. Each instance owns its
 * own set of cached providers, so two components built separately share no objects, even when they
 * were given the same modules.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Every provider field here is assigned once in initialize and only read afterwards. The nested
   * components read these fields through DaggerApplicationComponent.this, which is how
   * application-level objects reach activity, fragment and service graphs.
   */
  private Provider<Application> provideApplicationProvider;

  private Provider<Session> provideSessionProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<EventBus> provideEventBusProvider;

  private Provider<Onicon> provideOniconProvider;

  private Provider<Context> provideContextProvider;

  private Provider<PreferencesHelper> preferencesHelperProvider;

  private Provider<CabinetApi> provideCabinetApiProvider;

  private Provider<SettingsHelper> settingsHelperProvider;

  private Provider<NotificationsHelper> notificationsHelperProvider;

  /**
   * Order matters here: each factory receives the current value of the fields it depends on, so a
   * dependency must be assigned first or a null field is passed in. For example,
   * provideOniconProvider is built after the Gson and EventBus providers, and
   * notificationsHelperProvider after settingsHelperProvider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck calls the wrapped factory at most once and then returns the cached object. Every
    // module-backed and helper provider in this method is wrapped, so each has one instance per
    // component. The same Application comes back on every injection.
    this.provideApplicationProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule));

    this.provideSessionProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideSessionFactory.create(builder.applicationModule));

    this.provideGsonProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideGsonFactory.create(builder.applicationModule));

    this.provideEventBusProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideEventBusFactory.create(builder.applicationModule));

    // builder.oniconModule is never null here, because build substitutes a default module before
    // the constructor runs. Onicon depends on the cached Gson and EventBus, so every Onicon user
    // shares those two instances.
    this.provideOniconProvider =
        DoubleCheck.provider(
            OniconModule_ProvideOniconFactory.create(
                builder.oniconModule, provideGsonProvider, provideEventBusProvider));

    // The Context provider is assigned before the PreferencesHelper, SettingsHelper and
    // NotificationsHelper providers because all three are built from it.
    this.provideContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideContextFactory.create(builder.applicationModule));

    // PreferencesHelper is built from Context and the shared Gson. Because it is cached at this
    // level, the activity, fragment and service graphs all receive one PreferencesHelper object.
    this.preferencesHelperProvider =
        DoubleCheck.provider(
            PreferencesHelper_Factory.create(provideContextProvider, provideGsonProvider));

    // In this file the CabinetApi provider is read only by the activity component's
    // RxCabinetApiProvider factory. The service component never takes it.
    this.provideCabinetApiProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideCabinetApiFactory.create(builder.applicationModule));

    // SettingsHelper needs only Context. It must be assigned before notificationsHelperProvider,
    // which takes it as its second argument.
    this.settingsHelperProvider =
        DoubleCheck.provider(SettingsHelper_Factory.create(provideContextProvider));

    // NotificationsHelper combines Context with the cached SettingsHelper. It is the last root
    // provider because nothing at this level depends on it.
    this.notificationsHelperProvider =
        DoubleCheck.provider(
            NotificationsHelper_Factory.create(provideContextProvider, settingsHelperProvider));
  }

  /**
   * Entry point for creating the component. The returned Builder must be given an
   * ApplicationModule before build; an OniconModule is optional.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Reached only from Builder.build, after the module checks have passed. The builder is read only
   * inside initialize and is not kept afterwards.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Application has nothing injected here. The no-op injector leaves the object unchanged, so this
   * call has no effect on it.
   */
  @Override
  public void inject(Application application) {
    MembersInjectors.<Application>noOp().injectMembers(application);
  }

  /**
   * Each call makes a new activity component and nothing is cached here. Dispatcher and
   * IntroHelper are therefore single only within that one returned component, while the root
   * providers it reads stay shared.
   */
  @Override
  public ActivityComponent newActivityComponent(ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

  /**
   * As with activities, each call yields a new service component. Its helper providers are
   * separate objects, but they draw on the same cached root providers.
   */
  @Override
  public ServiceComponent newServiceComponent(ServiceModule serviceModule) {
    return new ServiceComponentImpl(serviceModule);
  }

  /**
   * Collects the two modules before construction. The fields stay null until a setter runs, and
   * build relies on null meaning that a module was never set.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private OniconModule oniconModule;

    private Builder() {}

    /**
     * Throws IllegalStateException when no ApplicationModule was given, because six root providers
     * are created from it. A missing OniconModule is replaced with a new default instance. Calling
     * build twice gives two independent components that use the same module objects.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (oniconModule == null) {
        this.oniconModule = new OniconModule();
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * Preconditions.checkNotNull rejects null at once with a NullPointerException. Passing null
     * therefore cannot reset the module, and the later check in build cannot be skipped that way.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Calling this is needed only to supply a custom OniconModule. A null argument is rejected in
     * the same way as for applicationModule.
     */
    public Builder oniconModule(OniconModule oniconModule) {
      this.oniconModule = Preconditions.checkNotNull(oniconModule);
      return this;
    }
  }

  /**
   * Being an inner class, this reads the root's provider fields directly. It adds providers scoped
   * to one activity component and builds the injectors for activities and their presenters.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private final ActivityModule activityModule;

    /**
     * Dispatcher and IntroHelper are cached per activity component. Every fragment component
     * created from this instance reuses these two provider fields, so fragments under one activity
     * component see the same Dispatcher and IntroHelper.
     */
    private Provider<Dispatcher> provideDispatcherProvider;

    private Provider<IntroHelper> provideIntroHelperProvider;

    /**
     * The next five providers are not wrapped in DoubleCheck, so this component adds no caching to
     * them. Their factories read the root's cached Context, Session, Gson and helper providers
     * whenever they are asked for a value.
     */
    private Provider<RxCabinetApiProvider> rxCabinetApiProvider;

    private Provider<RxOniconApiProvider> rxOniconApiProvider;

    private Provider<GcmHelper> gcmHelperProvider;

    private Provider<UnreadMessagesHelper> unreadMessagesHelperProvider;

    private Provider<UserCallsHelper> userCallsHelperProvider;

    private MembersInjector<RxMainActivityPresenter> rxMainActivityPresenterMembersInjector;

    /**
     * A raw RxAbstractPresenter type argument matches the inject overload's signature, which is
     * why initialize suppresses unchecked warnings.
     */
    private MembersInjector<AbstractActivity<RxAbstractPresenter>>
        abstractActivityOfRxAbstractPresenterMembersInjector;

    private MembersInjector<MainActivity> mainActivityMembersInjector;

    private MembersInjector<ProfileActivity> profileActivityMembersInjector;

    private MembersInjector<RxAbstractPresenter<RxAbstractPresenter.View>>
        rxAbstractPresenterOfViewMembersInjector;

    private MembersInjector<RxProfileActivityPresenter> rxProfileActivityPresenterMembersInjector;

    /**
     * The injectors that need only root providers can come first. Dispatcher and IntroHelper must
     * exist before mainActivityMembersInjector, and all five rx and helper providers before
     * rxMainActivityPresenterMembersInjector, otherwise null fields would be passed on.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ActivityModule activityModule) {
      // This injector receives only the Application provider. An activity injected through the
      // AbstractActivity overload gets nothing more than what this provider supplies.
      this.abstractActivityOfRxAbstractPresenterMembersInjector =
          AbstractActivity_MembersInjector.create(
              DaggerApplicationComponent.this.provideApplicationProvider);

      this.provideDispatcherProvider =
          DoubleCheck.provider(ActivityModule_ProvideDispatcherFactory.create(activityModule));

      this.provideIntroHelperProvider =
          DoubleCheck.provider(ActivityModule_ProvideIntroHelperFactory.create(activityModule));

      // MainActivity mixes scopes: Application, Session, Onicon and PreferencesHelper come from
      // the root, while Dispatcher and IntroHelper come from this activity component.
      this.mainActivityMembersInjector =
          MainActivity_MembersInjector.create(
              DaggerApplicationComponent.this.provideApplicationProvider,
              DaggerApplicationComponent.this.provideSessionProvider,
              provideDispatcherProvider,
              DaggerApplicationComponent.this.provideOniconProvider,
              provideIntroHelperProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider);

      // ProfileActivity, like the abstract activity, is given only the Application provider.
      this.profileActivityMembersInjector =
          ProfileActivity_MembersInjector.create(
              DaggerApplicationComponent.this.provideApplicationProvider);

      this.rxAbstractPresenterOfViewMembersInjector =
          RxAbstractPresenter_MembersInjector.create(
              DaggerApplicationComponent.this.provideEventBusProvider);

      // RxCabinetApiProvider is the only consumer in this file of the root CabinetApi provider.
      // Within this class it is passed to the main activity presenter's injector and to nothing
      // else.
      this.rxCabinetApiProvider =
          RxCabinetApiProvider_Factory.create(
              DaggerApplicationComponent.this.provideContextProvider,
              DaggerApplicationComponent.this.provideCabinetApiProvider,
              DaggerApplicationComponent.this.provideSessionProvider);

      // The same three root providers feed the service component's RxOniconApiProvider factory.
      // The two Provider objects are distinct, but they draw on shared Context, Session and Gson
      // instances.
      this.rxOniconApiProvider =
          RxOniconApiProvider_Factory.create(
              DaggerApplicationComponent.this.provideContextProvider,
              DaggerApplicationComponent.this.provideSessionProvider,
              DaggerApplicationComponent.this.provideGsonProvider);

      this.gcmHelperProvider =
          GcmHelper_Factory.create(
              DaggerApplicationComponent.this.provideContextProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider);

      // UnreadMessagesHelper and UserCallsHelper are built from the same three cached root
      // helpers. These two fields are also read by the fragment component's conversation presenter
      // injector.
      this.unreadMessagesHelperProvider =
          UnreadMessagesHelper_Factory.create(
              DaggerApplicationComponent.this.notificationsHelperProvider,
              DaggerApplicationComponent.this.settingsHelperProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider);

      this.userCallsHelperProvider =
          UserCallsHelper_Factory.create(
              DaggerApplicationComponent.this.notificationsHelperProvider,
              DaggerApplicationComponent.this.settingsHelperProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider);

      // This is the widest injector in the activity graph, with thirteen providers matched to the
      // injector by position. These are the five providers of this activity component and eight
      // root providers.
      this.rxMainActivityPresenterMembersInjector =
          RxMainActivityPresenter_MembersInjector.create(
              DaggerApplicationComponent.this.provideEventBusProvider,
              DaggerApplicationComponent.this.provideApplicationProvider,
              rxCabinetApiProvider,
              rxOniconApiProvider,
              DaggerApplicationComponent.this.provideOniconProvider,
              gcmHelperProvider,
              DaggerApplicationComponent.this.provideSessionProvider,
              DaggerApplicationComponent.this.provideGsonProvider,
              DaggerApplicationComponent.this.settingsHelperProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider,
              unreadMessagesHelperProvider,
              userCallsHelperProvider,
              DaggerApplicationComponent.this.notificationsHelperProvider);

      // The profile presenter receives only root-level providers, so none of its injected objects
      // depend on which activity component injected it.
      this.rxProfileActivityPresenterMembersInjector =
          RxProfileActivityPresenter_MembersInjector.create(
              DaggerApplicationComponent.this.provideEventBusProvider,
              DaggerApplicationComponent.this.provideApplicationProvider,
              DaggerApplicationComponent.this.provideOniconProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider);
    }

    /**
     * checkNotNull throws before initialize runs. A null ActivityModule therefore fails inside
     * newActivityComponent, and no half-built component is returned.
     */
    private ActivityComponentImpl(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      initialize(activityModule);
    }

    /**
     * The overload is picked by the argument's static type at compile time. A MainActivity passed
     * as AbstractActivity<RxAbstractPresenter> reaches this method and gets only the Application
     * provider's object, not MainActivity's other five dependencies.
     */
    @Override
    public void inject(AbstractActivity<RxAbstractPresenter> abstractActivity) {
      abstractActivityOfRxAbstractPresenterMembersInjector.injectMembers(abstractActivity);
    }

    @Override
    public void inject(MainActivity mainActivity) {
      mainActivityMembersInjector.injectMembers(mainActivity);
    }

    @Override
    public void inject(ProfileActivity profileActivity) {
      profileActivityMembersInjector.injectMembers(profileActivity);
    }

    /**
     * The base presenter injector carries only the EventBus provider. The fragment component
     * forwards its own overload of this call here.
     */
    @Override
    public void inject(RxAbstractPresenter<RxAbstractPresenter.View> rxAbstractPresenter) {
      rxAbstractPresenterOfViewMembersInjector.injectMembers(rxAbstractPresenter);
    }

    @Override
    public void inject(RxMainActivityPresenter rxMainActivityPresenter) {
      rxMainActivityPresenterMembersInjector.injectMembers(rxMainActivityPresenter);
    }

    @Override
    public void inject(RxProfileActivityPresenter rxProfileActivityPresenter) {
      rxProfileActivityPresenterMembersInjector.injectMembers(rxProfileActivityPresenter);
    }

    /**
     * Each call creates a new fragment component tied to this activity component. Fragments
     * injected through it share this activity component's Dispatcher, IntroHelper and helper
     * providers.
     */
    @Override
    public FragmentComponent newFragmentComponent(FragmentModule fragmentModule) {
      return new FragmentComponentImpl(fragmentModule);
    }

    /**
     * Has access to both enclosing levels: the root through DaggerApplicationComponent.this and
     * the activity through ActivityComponentImpl.this. Its own new providers are limited to
     * InvitationRequestsHelper.
     */
    private final class FragmentComponentImpl implements FragmentComponent {
      private final FragmentModule fragmentModule;

      /**
       * Created per fragment component and not cached. The service component builds its own
       * InvitationRequestsHelper provider from the same three root helpers.
       */
      private Provider<InvitationRequestsHelper> invitationRequestsHelperProvider;

      private MembersInjector<InviteOperatorFragment> inviteOperatorFragmentMembersInjector;

      private MembersInjector<InvitationFragment> invitationFragmentMembersInjector;

      private MembersInjector<RxUserOperatorsFragmentPresenter>
          rxUserOperatorsFragmentPresenterMembersInjector;

      private MembersInjector<RxOperatorInfoFragmentPresenter>
          rxOperatorInfoFragmentPresenterMembersInjector;

      private MembersInjector<RxQuickMessagesFragmentPresenter>
          rxQuickMessagesFragmentPresenterMembersInjector;

      private MembersInjector<AbstractDialogFragment> abstractDialogFragmentMembersInjector;

      private MembersInjector<QuickMessagesFragment> quickMessagesFragmentMembersInjector;

      private MembersInjector<HomeFragment> homeFragmentMembersInjector;

      private MembersInjector<VisitorsFragment> visitorsFragmentMembersInjector;

      private MembersInjector<ConversationsFragment> conversationsFragmentMembersInjector;

      private MembersInjector<ConversationFragment> conversationFragmentMembersInjector;

      private MembersInjector<RxHomeFragmentPresenter> rxHomeFragmentPresenterMembersInjector;

      private MembersInjector<RxVisitorsFragmentPresenter>
          rxVisitorsFragmentPresenterMembersInjector;

      private MembersInjector<RxOperatorsFragmentPresenter>
          rxOperatorsFragmentPresenterMembersInjector;

      private MembersInjector<RxSitesFragmentPresenter> rxSitesFragmentPresenterMembersInjector;

      private MembersInjector<RxConversationsFragmentPresenter>
          rxConversationsFragmentPresenterMembersInjector;

      private MembersInjector<RxConversationFragmentPresenter>
          rxConversationFragmentPresenterMembersInjector;

      private MembersInjector<RxUserInfoFragmentPresenter> rxUserInfoFragmentPresenterMembersInjector;

      /**
       * Most injectors here depend only on providers from the outer levels. The exception is
       * rxConversationFragmentPresenterMembersInjector, which needs
       * invitationRequestsHelperProvider, so that provider must be assigned before it.
       */
      @SuppressWarnings("unchecked")
      private void initialize(final FragmentModule fragmentModule) {
        this.abstractDialogFragmentMembersInjector =
            AbstractDialogFragment_MembersInjector.create(
                DaggerApplicationComponent.this.provideEventBusProvider);

        // QuickMessagesFragment takes the activity-level IntroHelper. Within one activity
        // component, it and ConversationFragment share the IntroHelper instance that MainActivity
        // receives.
        this.quickMessagesFragmentMembersInjector =
            QuickMessagesFragment_MembersInjector.create(
                ActivityComponentImpl.this.provideIntroHelperProvider);

        this.inviteOperatorFragmentMembersInjector =
            InviteOperatorFragment_MembersInjector.create(
                DaggerApplicationComponent.this.provideEventBusProvider);

        this.invitationFragmentMembersInjector =
            InvitationFragment_MembersInjector.create(
                DaggerApplicationComponent.this.provideEventBusProvider);

        // HomeFragment pairs the root Application with the activity-scoped Dispatcher. Home
        // fragments injected through different activity components therefore get different
        // Dispatchers.
        this.homeFragmentMembersInjector =
            HomeFragment_MembersInjector.create(
                DaggerApplicationComponent.this.provideApplicationProvider,
                ActivityComponentImpl.this.provideDispatcherProvider);

        // The visitors and conversations fragments receive the same two providers: the
        // activity-scoped Dispatcher and the root PreferencesHelper.
        this.visitorsFragmentMembersInjector =
            VisitorsFragment_MembersInjector.create(
                ActivityComponentImpl.this.provideDispatcherProvider,
                DaggerApplicationComponent.this.preferencesHelperProvider);

        this.conversationsFragmentMembersInjector =
            ConversationsFragment_MembersInjector.create(
                ActivityComponentImpl.this.provideDispatcherProvider,
                DaggerApplicationComponent.this.preferencesHelperProvider);

        this.conversationFragmentMembersInjector =
            ConversationFragment_MembersInjector.create(
                ActivityComponentImpl.this.provideDispatcherProvider,
                ActivityComponentImpl.this.provideIntroHelperProvider);

        this.rxHomeFragmentPresenterMembersInjector =
            RxHomeFragmentPresenter_MembersInjector.create(
                DaggerApplicationComponent.this.provideEventBusProvider);

        this.rxVisitorsFragmentPresenterMembersInjector =
            RxVisitorsFragmentPresenter_MembersInjector.create(
                DaggerApplicationComponent.this.provideEventBusProvider,
                DaggerApplicationComponent.this.provideOniconProvider,
                DaggerApplicationComponent.this.preferencesHelperProvider);

        this.rxOperatorsFragmentPresenterMembersInjector =
            RxOperatorsFragmentPresenter_MembersInjector.create(
                DaggerApplicationComponent.this.provideEventBusProvider,
                DaggerApplicationComponent.this.provideOniconProvider);

        this.rxSitesFragmentPresenterMembersInjector =
            RxSitesFragmentPresenter_MembersInjector.create(
                DaggerApplicationComponent.this.provideEventBusProvider,
                DaggerApplicationComponent.this.provideOniconProvider);

        this.rxConversationsFragmentPresenterMembersInjector =
            RxConversationsFragmentPresenter_MembersInjector.create(
                DaggerApplicationComponent.this.provideEventBusProvider,
                DaggerApplicationComponent.this.provideOniconProvider,
                DaggerApplicationComponent.this.preferencesHelperProvider);

        // In this class, only the conversation presenter injector below reads this provider.
        this.invitationRequestsHelperProvider =
            InvitationRequestsHelper_Factory.create(
                DaggerApplicationComponent.this.notificationsHelperProvider,
                DaggerApplicationComponent.this.settingsHelperProvider,
                DaggerApplicationComponent.this.preferencesHelperProvider);

        // Draws from all three levels: root providers, this activity component's unread-messages
        // and user-calls providers, and this fragment component's invitation-requests provider.
        // The seven providers are matched by position.
        this.rxConversationFragmentPresenterMembersInjector =
            RxConversationFragmentPresenter_MembersInjector.create(
                DaggerApplicationComponent.this.provideEventBusProvider,
                DaggerApplicationComponent.this.provideApplicationProvider,
                DaggerApplicationComponent.this.provideOniconProvider,
                ActivityComponentImpl.this.unreadMessagesHelperProvider,
                ActivityComponentImpl.this.userCallsHelperProvider,
                invitationRequestsHelperProvider,
                DaggerApplicationComponent.this.settingsHelperProvider);

        this.rxUserInfoFragmentPresenterMembersInjector =
            RxUserInfoFragmentPresenter_MembersInjector.create(
                DaggerApplicationComponent.this.provideEventBusProvider,
                DaggerApplicationComponent.this.provideOniconProvider);

        this.rxUserOperatorsFragmentPresenterMembersInjector =
            RxUserOperatorsFragmentPresenter_MembersInjector.create(
                DaggerApplicationComponent.this.provideEventBusProvider,
                DaggerApplicationComponent.this.provideOniconProvider);

        this.rxOperatorInfoFragmentPresenterMembersInjector =
            RxOperatorInfoFragmentPresenter_MembersInjector.create(
                DaggerApplicationComponent.this.provideEventBusProvider,
                DaggerApplicationComponent.this.provideOniconProvider);

        this.rxQuickMessagesFragmentPresenterMembersInjector =
            RxQuickMessagesFragmentPresenter_MembersInjector.create(
                DaggerApplicationComponent.this.provideEventBusProvider,
                DaggerApplicationComponent.this.provideOniconProvider,
                DaggerApplicationComponent.this.provideApplicationProvider);
      }

      /**
       * Fails fast on a null FragmentModule before any injector is built.
       */
      private FragmentComponentImpl(FragmentModule fragmentModule) {
        this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
        initialize(fragmentModule);
      }

      /**
       * The no-op injector leaves AbstractFragment untouched, so injecting a fragment through its
       * base type has no effect.
       */
      @Override
      public void inject(AbstractFragment<RxAbstractPresenter> abstractFragment) {
        MembersInjectors.<AbstractFragment<RxAbstractPresenter>>noOp()
            .injectMembers(abstractFragment);
      }

      @Override
      public void inject(AbstractDialogFragment abstractDialogFragment) {
        abstractDialogFragmentMembersInjector.injectMembers(abstractDialogFragment);
      }

      @Override
      public void inject(QuickMessagesFragment quickMessagesFragment) {
        quickMessagesFragmentMembersInjector.injectMembers(quickMessagesFragment);
      }

      /**
       * UserInfoFragment, UserOperatorsFragment, OperatorsFragment and SitesFragment all use no-op
       * injectors, so these fragments get nothing from this component. Their presenters do receive
       * EventBus and Onicon.
       */
      @Override
      public void inject(UserInfoFragment userInfoFragment) {
        MembersInjectors.<UserInfoFragment>noOp().injectMembers(userInfoFragment);
      }

      @Override
      public void inject(UserOperatorsFragment userOperatorsFragment) {
        MembersInjectors.<UserOperatorsFragment>noOp().injectMembers(userOperatorsFragment);
      }

      @Override
      public void inject(InviteOperatorFragment inviteOperatorFragment) {
        inviteOperatorFragmentMembersInjector.injectMembers(inviteOperatorFragment);
      }

      @Override
      public void inject(InvitationFragment invitationFragment) {
        invitationFragmentMembersInjector.injectMembers(invitationFragment);
      }

      @Override
      public void inject(HomeFragment homeFragment) {
        homeFragmentMembersInjector.injectMembers(homeFragment);
      }

      @Override
      public void inject(VisitorsFragment visitorsFragment) {
        visitorsFragmentMembersInjector.injectMembers(visitorsFragment);
      }

      @Override
      public void inject(OperatorsFragment operatorsFragment) {
        MembersInjectors.<OperatorsFragment>noOp().injectMembers(operatorsFragment);
      }

      @Override
      public void inject(SitesFragment sitesFragment) {
        MembersInjectors.<SitesFragment>noOp().injectMembers(sitesFragment);
      }

      @Override
      public void inject(ConversationsFragment conversationsFragment) {
        conversationsFragmentMembersInjector.injectMembers(conversationsFragment);
      }

      @Override
      public void inject(ConversationFragment conversationFragment) {
        conversationFragmentMembersInjector.injectMembers(conversationFragment);
      }

      /**
       * Delegates to the enclosing activity component's injector instead of keeping a copy. The
       * base presenter gets the same root EventBus whichever level injects it.
       */
      @Override
      public void inject(RxAbstractPresenter<RxAbstractPresenter.View> rxAbstractPresenter) {
        ActivityComponentImpl.this.rxAbstractPresenterOfViewMembersInjector.injectMembers(
            rxAbstractPresenter);
      }

      /**
       * The home presenter takes only EventBus. Unlike HomeFragment, it gets neither the
       * Application nor the Dispatcher.
       */
      @Override
      public void inject(RxHomeFragmentPresenter rxHomeFragmentPresenter) {
        rxHomeFragmentPresenterMembersInjector.injectMembers(rxHomeFragmentPresenter);
      }

      @Override
      public void inject(RxVisitorsFragmentPresenter rxVisitorsFragmentPresenter) {
        rxVisitorsFragmentPresenterMembersInjector.injectMembers(rxVisitorsFragmentPresenter);
      }

      @Override
      public void inject(RxOperatorsFragmentPresenter rxOperatorsFragmentPresenter) {
        rxOperatorsFragmentPresenterMembersInjector.injectMembers(rxOperatorsFragmentPresenter);
      }

      @Override
      public void inject(RxSitesFragmentPresenter rxSitesFragmentPresenter) {
        rxSitesFragmentPresenterMembersInjector.injectMembers(rxSitesFragmentPresenter);
      }

      @Override
      public void inject(RxConversationsFragmentPresenter rxConversationsFragmentPresenter) {
        rxConversationsFragmentPresenterMembersInjector.injectMembers(
            rxConversationsFragmentPresenter);
      }

      @Override
      public void inject(RxConversationFragmentPresenter rxConversationFragmentPresenter) {
        rxConversationFragmentPresenterMembersInjector.injectMembers(rxConversationFragmentPresenter);
      }

      @Override
      public void inject(RxUserInfoFragmentPresenter rxUserInfoFragmentPresenter) {
        rxUserInfoFragmentPresenterMembersInjector.injectMembers(rxUserInfoFragmentPresenter);
      }

      @Override
      public void inject(RxUserOperatorsFragmentPresenter rxUserOperatorsFragmentPresenter) {
        rxUserOperatorsFragmentPresenterMembersInjector.injectMembers(rxUserOperatorsFragmentPresenter);
      }

      @Override
      public void inject(RxOperatorInfoFragmentPresenter rxOperatorInfoFragmentPresenter) {
        rxOperatorInfoFragmentPresenterMembersInjector.injectMembers(rxOperatorInfoFragmentPresenter);
      }

      @Override
      public void inject(RxQuickMessagesFragmentPresenter rxQuickMessagesFragmentPresenter) {
        rxQuickMessagesFragmentPresenterMembersInjector.injectMembers(rxQuickMessagesFragmentPresenter);
      }
    }
  }

  /**
   * Created directly from the root, so it has no Dispatcher or IntroHelper. Everything it injects
   * comes from root providers or from the five unscoped providers it builds for itself.
   */
  private final class ServiceComponentImpl implements ServiceComponent {
    private final ServiceModule serviceModule;

    /**
     * These providers are separate objects from the activity component's providers of the same
     * types. They are built from the same root providers, so cached objects such as
     * PreferencesHelper and NotificationsHelper are still shared with the UI graphs.
     */
    private Provider<RxOniconApiProvider> rxOniconApiProvider;

    private Provider<GcmHelper> gcmHelperProvider;

    private Provider<UnreadMessagesHelper> unreadMessagesHelperProvider;

    private Provider<UserCallsHelper> userCallsHelperProvider;

    private Provider<InvitationRequestsHelper> invitationRequestsHelperProvider;

    private MembersInjector<OniconGcmListenerService> oniconGcmListenerServiceMembersInjector;

    private MembersInjector<BackgroundProcessService> backgroundProcessServiceMembersInjector;

    private MembersInjector<NotificationService> notificationServiceMembersInjector;

    private MembersInjector<OniconInstanceIDListenerService> oniconInstanceIDListenerServiceMembersInjector;

    /**
     * The five helper providers are assigned first because the four service injectors below all
     * read at least one of them.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ServiceModule serviceModule) {
      this.rxOniconApiProvider =
          RxOniconApiProvider_Factory.create(
              DaggerApplicationComponent.this.provideContextProvider,
              DaggerApplicationComponent.this.provideSessionProvider,
              DaggerApplicationComponent.this.provideGsonProvider);

      this.gcmHelperProvider =
          GcmHelper_Factory.create(
              DaggerApplicationComponent.this.provideContextProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider);

      this.unreadMessagesHelperProvider =
          UnreadMessagesHelper_Factory.create(
              DaggerApplicationComponent.this.notificationsHelperProvider,
              DaggerApplicationComponent.this.settingsHelperProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider);

      this.userCallsHelperProvider =
          UserCallsHelper_Factory.create(
              DaggerApplicationComponent.this.notificationsHelperProvider,
              DaggerApplicationComponent.this.settingsHelperProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider);

      this.invitationRequestsHelperProvider =
          InvitationRequestsHelper_Factory.create(
              DaggerApplicationComponent.this.notificationsHelperProvider,
              DaggerApplicationComponent.this.settingsHelperProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider);

      // The GCM listener service gets ten providers, the most of any service here. These are five
      // root providers and all five providers built in this component.
      this.oniconGcmListenerServiceMembersInjector =
          OniconGcmListenerService_MembersInjector.create(
              DaggerApplicationComponent.this.provideGsonProvider,
              rxOniconApiProvider,
              DaggerApplicationComponent.this.provideSessionProvider,
              gcmHelperProvider,
              unreadMessagesHelperProvider,
              userCallsHelperProvider,
              invitationRequestsHelperProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider,
              DaggerApplicationComponent.this.provideEventBusProvider,
              DaggerApplicationComponent.this.provideOniconProvider);

      // BackgroundProcessService needs RxOniconApiProvider but not the GCM or notification-type
      // helpers.
      this.backgroundProcessServiceMembersInjector =
          BackgroundProcessService_MembersInjector.create(
              rxOniconApiProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider,
              DaggerApplicationComponent.this.notificationsHelperProvider,
              DaggerApplicationComponent.this.provideEventBusProvider);

      // NotificationService receives all three notification-type helpers together with the shared
      // NotificationsHelper, EventBus, Onicon and PreferencesHelper.
      this.notificationServiceMembersInjector =
          NotificationService_MembersInjector.create(
              unreadMessagesHelperProvider,
              userCallsHelperProvider,
              invitationRequestsHelperProvider,
              DaggerApplicationComponent.this.provideEventBusProvider,
              DaggerApplicationComponent.this.provideOniconProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider,
              DaggerApplicationComponent.this.notificationsHelperProvider);

      // The instance-ID listener receives the API provider, GcmHelper and PreferencesHelper, so
      // both GcmHelper and this service work against the one shared PreferencesHelper.
      this.oniconInstanceIDListenerServiceMembersInjector =
          OniconInstanceIDListenerService_MembersInjector.create(
              rxOniconApiProvider,
              gcmHelperProvider,
              DaggerApplicationComponent.this.preferencesHelperProvider);
    }

    /**
     * A null ServiceModule is rejected before any provider is created.
     */
    private ServiceComponentImpl(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      initialize(serviceModule);
    }

    @Override
    public void inject(Service service) {
      // A plain Service gets nothing injected. Only the four service types below have real
      // injectors.
      MembersInjectors.<Service>noOp().injectMembers(service);
    }

    /**
     * As with activities, the overload is chosen by static type. A subclass instance passed as
     * plain Service receives nothing.
     */
    @Override
    public void inject(OniconGcmListenerService oniconGcmListenerService) {
      oniconGcmListenerServiceMembersInjector.injectMembers(oniconGcmListenerService);
    }

    @Override
    public void inject(BackgroundProcessService backgroundProcessService) {
      backgroundProcessServiceMembersInjector.injectMembers(backgroundProcessService);
    }

    @Override
    public void inject(NotificationService notificationService) {
      notificationServiceMembersInjector.injectMembers(notificationService);
    }

    @Override
    public void inject(OniconInstanceIDListenerService oniconInstanceIDListenerService) {
      oniconInstanceIDListenerServiceMembersInjector.injectMembers(oniconInstanceIDListenerService);
    }
  }
}
