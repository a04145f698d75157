/*
 * Fills the dispatcher and preferencesHelper fields of a VisitorsFragment from the two Providers
 * held by this injector. injectMembers sets both fields together and throws NullPointerException
 * for a null fragment. The static helpers set one field each from a provider passed in. Each call
 * gets a value from its provider again, rather than keeping one from before.
 */
package mega.onicon.ui.fragment.primary.page;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.ui.activity.Dispatcher;
import mega.onicon.ui.helper.PreferencesHelper;

public final class VisitorsFragment_MembersInjector implements MembersInjector<VisitorsFragment> {
	private final Provider<Dispatcher> dispatcherProvider;

	private final Provider<PreferencesHelper> preferencesHelperProvider;

	public VisitorsFragment_MembersInjector(Provider<Dispatcher> dispatcherProvider,
	    Provider<PreferencesHelper> preferencesHelperProvider) {
		this.dispatcherProvider = dispatcherProvider;
		this.preferencesHelperProvider = preferencesHelperProvider;
	}

	public static MembersInjector<VisitorsFragment> create(Provider<Dispatcher> dispatcherProvider,
	    Provider<PreferencesHelper> preferencesHelperProvider) {
			// Each call builds a separate injector around the given providers.
			return new VisitorsFragment_MembersInjector(dispatcherProvider, preferencesHelperProvider);
	}

	@Override
	public void injectMembers(VisitorsFragment instance) {
		if (instance == null) {
			// Rejecting null here keeps the field assignments below from running on nothing.
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.dispatcher = dispatcherProvider.get();
		instance.preferencesHelper = preferencesHelperProvider.get();
	}

	public static void injectDispatcher(VisitorsFragment instance, Provider<Dispatcher> dispatcherProvider) {
		instance.dispatcher = dispatcherProvider.get();
	}

	public static void injectPreferencesHelper(VisitorsFragment instance, Provider<PreferencesHelper> preferencesHelperProvider) {
		instance.preferencesHelper = preferencesHelperProvider.get();
	}
}
