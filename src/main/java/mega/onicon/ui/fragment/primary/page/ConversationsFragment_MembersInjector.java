/*
 * Fills the dispatcher and preferencesHelper fields of a ConversationsFragment from the two
 * Providers given at construction. injectMembers sets both fields in one call and throws
 * NullPointerException for a null fragment. The two static helpers each set one field from a
 * provider passed in. Every call asks its provider afresh, so whether instances are shared depends
 * on the provider.
 */
package mega.onicon.ui.fragment.primary.page;

import dagger.MembersInjector;

import javax.inject.Provider;

import mega.onicon.ui.activity.Dispatcher;
import mega.onicon.ui.helper.PreferencesHelper;

public final class ConversationsFragment_MembersInjector implements MembersInjector<ConversationsFragment> {
	private final Provider<Dispatcher> dispatcherProvider;

	private final Provider<PreferencesHelper> preferencesHelperProvider;

	public ConversationsFragment_MembersInjector(Provider<Dispatcher> dispatcherProvider,
	    Provider<PreferencesHelper> preferencesHelperProvider) {
		this.dispatcherProvider = dispatcherProvider;
		this.preferencesHelperProvider = preferencesHelperProvider;
	}

	public static MembersInjector<ConversationsFragment> create(Provider<Dispatcher> dispatcherProvider,
	    Provider<PreferencesHelper> preferencesHelperProvider) {
			// Returns a new injector on each call; nothing is cached here.
			return new ConversationsFragment_MembersInjector(dispatcherProvider, preferencesHelperProvider);
	}

	@Override
	public void injectMembers(ConversationsFragment instance) {
		if (instance == null) {
			// Checking first keeps a null fragment from reaching the field writes below.
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.dispatcher = dispatcherProvider.get();
		instance.preferencesHelper = preferencesHelperProvider.get();
	}

	public static void injectDispatcher(ConversationsFragment instance, Provider<Dispatcher> dispatcherProvider) {
		instance.dispatcher = dispatcherProvider.get();
	}

	public static void injectPreferencesHelper(ConversationsFragment instance, Provider<PreferencesHelper> preferencesHelperProvider) {
		instance.preferencesHelper = preferencesHelperProvider.get();
	}
}
