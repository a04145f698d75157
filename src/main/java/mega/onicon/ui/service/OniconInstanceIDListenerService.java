/*
 * Reacts to Firebase instance-ID token refreshes by registering for push again with the currently
 * saved cabinet instance. onCreate injects the three fields through the application component,
 * with a ServiceModule for this service, before calling super. onTokenRefresh logs the new token
 * and, when an instance is saved, sends a token from GcmHelper with that instance and the device
 * id to pushRegister on an io thread.
 */
package mega.onicon.ui.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.orhanobut.logger.Logger;

import javax.inject.Inject;

import mega.onicon.Application;
import mega.onicon.domain.helper.GcmHelper;
import mega.onicon.domain.provider.RxOniconApiProvider;
import mega.onicon.ui.helper.PreferencesHelper;

import ru.galtetor.lib.gatekeeper.model.CabinetInstance;

import rx.schedulers.Schedulers;

public class OniconInstanceIDListenerService extends FirebaseInstanceIdService {

	@Inject protected RxOniconApiProvider oniconApiProvider;

	@Inject protected GcmHelper gcmHelper;

	@Inject protected PreferencesHelper preferencesHelper;

	/**
	 * Injection comes before super.onCreate, so the fields are set before any base-class onCreate
	 * code runs.
	 */
	@Override public void onCreate() {
		((Application) getApplication()).getApplicationComponent()
				.newServiceComponent(new ServiceModule(this))
				.inject(this);

		super.onCreate();
	}

	@Override public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Logger.d("Got refreshed token: " + refreshedToken);
		// Saved and registered for the current instance, as the main presenter registers it.
		CabinetInstance instance = preferencesHelper.getCurrentInstance();
		// With no saved instance there is nothing to register against, so the refresh is only
		// logged.
		if (instance != null) {
			// The token sent is the one emitted by gcmHelper.token(), not refreshedToken. The
			// result is discarded and errors are only printed.
			gcmHelper.token()
					.flatMap(token -> oniconApiProvider.pushRegister(instance, token, preferencesHelper.getDeviceId()))
					.subscribeOn(Schedulers.io())
					.subscribe(isSuccess -> {}, Throwable::printStackTrace);
		}
	}
}
