/*
 * Base screen for the account sign-in flow. onCreate reads three extras from the launching intent:
 * a pending intent, an account name and an account-authenticator response. finish() and its
 * overloads all end in finish(resultCode, bundle), which reports the outcome to that response and,
 * on success, to the pending intent and the activity result. Subclasses call setContentView to
 * bind the logo and form views, which startActivity animates as shared elements. They report
 * failures in a snackbar through processError or showError.
 */
package ru.galtetor.lib.gatekeeper.ui;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.io.IOException;
import java.net.HttpURLConnection;

import ru.galtetor.lib.gatekeeper.api.ApiResponseException;
import ru.galtetor.lib.gatekeeper.util.AccountUtils;

/**
 * Subclasses are the screens of this flow; startActivity accepts only other AbstractActivity
 * classes as targets.
 */
public abstract class AbstractActivity extends AppCompatActivity {

	/**
	 * Read from the KEY_INTENT extra and may be null; it is fired with the credentials only when
	 * the screen finishes with RESULT_OK and a bundle.
	 */
	private PendingIntent pendingIntent;
	/**
	 * Cleared after its first answer, so a later finish call does not answer it a second time.
	 */
	private AccountAuthenticatorResponse authenticatorResponse;
	
	protected AccountUtils accountUtils;
	/**
	 * Null unless the intent named an account that accountUtils reports as existing.
	 */
	protected String accountName;

    /**
     * Looked up again after every setContentView call; startActivity uses both as shared
     * transition elements.
     */
    protected View logo;
    protected View form;
 
    @Override
	public void finish() {
		// Routes a plain finish, such as the default back-button handling, to the cancel path, so
		// a waiting authenticator response gets ERROR_CODE_CANCELED.
		finish(RESULT_CANCELED);
	}

	public void finish(int resultCode) {
		finish(resultCode, null);
	}

	public void finish(int resultCode, Bundle bundle) {

		if(authenticatorResponse != null) {
			// A non-null bundle is handed to the response as the result; a null bundle reports a
			// cancel whatever resultCode is.
			if(bundle != null)
				authenticatorResponse.onResult(bundle);
			else
				authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
			authenticatorResponse = null;
		}
		
		Intent data = new Intent();
		// Credentials reach the pending intent and the returned data only for RESULT_OK with a
		// bundle; every other case still sets an empty result intent.
		if(resultCode == RESULT_OK && bundle != null) {
			processPendingIntent(bundle);
			data.putExtras(bundle);			
		}
		setResult(resultCode, data);
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		accountUtils = new AccountUtils(getApplicationContext());

		Intent intent   	  = getIntent();
		
		pendingIntent         = intent.getParcelableExtra(AccountManager.KEY_INTENT);
		accountName 		  = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		// A name that accountUtils does not report as existing is replaced by null, so subclasses
		// see either an existing account or nothing.
		if(!accountUtils.accountExists(accountName))
			accountName = null;
		
		authenticatorResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
		if(authenticatorResponse != null) {
			// Tells the caller that this screen is now handling the request.
			authenticatorResponse.onRequestContinued();
		}
	}

     @Override
     public void setContentView(int layoutResId) {
             super.setContentView(layoutResId);
             // Binding here means any subclass layout set through setContentView has logo and form
             // looked up right after inflation.
             initViews();
     }

     private void initViews() {
     	logo = findViewById(R.id.logo);
        form = findViewById(R.id.form);
     }

       /**
        * Make transition animation when starting new activity
        */
    protected void startActivity(Class<? extends AbstractActivity> klass, Integer requestCode) {
    	    startActivity(klass, null, requestCode);
    }

    protected void startActivity(Class<? extends AbstractActivity> klass, Bundle bundle, Integer requestCode) {
    		Intent intent         = new Intent(this, klass);
    		if(bundle != null) {
    				intent.putExtras(bundle);
    		}
    		// Pairs form with the name "form" and logo with "logotype", so the started screen can
    		// animate its views that carry the same transition names.
    		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
        new Pair<View, String>(form, "form"),
        new Pair<View, String>(logo, "logotype"));
    		// A null requestCode starts the screen without expecting a result back.
    		if(requestCode != null) {
					ActivityCompat.startActivityForResult(this, intent, requestCode, options.toBundle());
    		}
    		else {
                    ActivityCompat.startActivity(this, intent, options.toBundle());
    		}
    }

	protected void processError(View root, Exception exc) {
		// An IOException gives the network message. An ApiResponseException with code 403 gives
		// the credentials message, and one with any other code gives the auth message formatted
		// with the exception. Anything else gives the generic message with its localized text.
		String message = exc instanceof IOException ? getString(R.string.gk_error_network)
				         : exc instanceof ApiResponseException ?
										((ApiResponseException)exc).getCode() == HttpURLConnection.HTTP_FORBIDDEN ? getString(R.string.gk_error_credentials)
								    								: getString(R.string.gk_error_auth, exc)
				         : getString(R.string.gk_error, exc.getLocalizedMessage());
		showError(root, message);
	}

	protected void showError(View root, String message) {
		Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
	}

    private void processPendingIntent(Bundle credentials) {

		if(pendingIntent != null) {
			try {
				// The credentials travel in a fresh intent under "KEY_AUTH_DATA" with code 0; a
				// canceled pending intent is ignored.
				pendingIntent.send(this, 0, new Intent().putExtra("KEY_AUTH_DATA", credentials));
			}
			catch (PendingIntent.CanceledException exc) {
			}
		}
	}

	/**
	 * Clears the input layout error when its text changes
	 */
    protected class ErrorTextWatcher implements TextWatcher {

    	private final TextInputLayout inputLayout;

		public ErrorTextWatcher(final TextInputLayout inputLayout) {
			this.inputLayout = inputLayout;
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start, 
				final int before,final int count) {
			// Any edit hides the layout's error, so an error set by validation stays only until
			// the user types.
			inputLayout.setErrorEnabled(false);
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, 
				final int count, final int after) {}
		@Override
		public void afterTextChanged(final Editable s) {}
    }	

}
