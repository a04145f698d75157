package ru.galtetor.lib.gatekeeper.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the Authenticator to AccountManager, which binds this service for the account type of
 * xml/authenticator (the string _gk_contract_authenticator_class names it).
 */
public class AuthenticatorService extends Service {

	private Authenticator authenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		authenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}
}
