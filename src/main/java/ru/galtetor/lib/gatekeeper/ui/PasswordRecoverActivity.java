/*
 * Password recovery screen that sets its own title and performs the password request step by
 * resending the password.
 */
package ru.galtetor.lib.gatekeeper.ui;

import android.os.Bundle;

public class PasswordRecoverActivity extends AbstractPasswordRecoverActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.gk_recover_password_title);
	}

	@Override
	protected void doRequestPassword()
	{
		doResendPassword();
	}
}
