/*
 * Phone-number password recovery screen built on loaders. Loader 100 is started with the login to
 * get a password sent, and its result carries a hash that is stored as the phone field's tag. If
 * RECEIVE_SMS is granted, the screen then listens for an incoming SMS during a timed window;
 * otherwise it shows manual password entry at once. A password that is typed in or taken from the
 * SMS goes with the login and hash to loader 101. On success the screen finishes with the account
 * name and password as its result, while API error codes map to snackbar messages. onStop stops
 * the SMS receiver and timer, and onStart restarts them if the wait was still on screen.
 */
package ru.galtetor.lib.gatekeeper.ui;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;

import java.net.HttpURLConnection;

import ru.galtetor.lib.gatekeeper.api.ApiResponseException;
import ru.galtetor.lib.gatekeeper.ui.loader.PasswordConfirmLoader;
import ru.galtetor.lib.gatekeeper.ui.loader.PasswordRecoverLoader;

public abstract class AbstractPasswordRecoverActivity extends AbstractActivity
									        implements LoaderManager.LoaderCallbacks<Bundle> {

	private TextInputLayout  passwordInputLayout;
	private TextInputLayout  phoneInputLayout;
	private EditText         phoneInput;
	private EditText         passwordInput;
	
	private ActionProcessButton           requestPasswordButton;
	private ActionProcessButton           confirmPasswordButton;
	private ActionProcessButton           resendPasswordButton;	
	private View                          progressHolder;
	private ProgressBar                   smsProgress;
	private View                          passwordConfirmHolder;
    /**
     * Kept so onDestroy can remove the same watcher instances that initViews added.
     */
    private ErrorTextWatcher			  phoneTextWatcher;
    private ErrorTextWatcher			  passwordTextWatcher;
    
	/**
	 * Recreated on each showSmsProgress; onStart restarts the existing one, which counts its full
	 * window again.
	 */
	private CountDownTimer                smsTimer;
	/**
	 * Non-null exactly while a receiver is registered, so startListenToSms registers at most once
	 * and stopListenToSms unregisters only what was registered.
	 */
	private SmsPasswordBroadcastReceiver  smsPasswordBroadcastReceiver;
	private PhoneNumberFormattingTextWatcher phoneFormatWatcher;
	private TextView title;

	@Override
	public Loader<Bundle> onCreateLoader(int id, Bundle args) {
		// Id 100 is started with the login and id 101 with the login, password and hash;
		// startLoader and onLoadFinished use these same ids.
		switch (id) {
			case 100:
				return new PasswordRecoverLoader(this, args);
			case 101:
				return new PasswordConfirmLoader(this, args);
			default:
				return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Bundle> loader, Bundle data) {

		int id = loader.getId();

		switch (id) {
			case 100:
				processSmsResult(data);
				break;
			case 101:
				processConfirmPasswordResult(data);
				break;
		}

		// Destroying the loader after each result lets the next startLoader with the same id
		// create a fresh loader instead of getting back the finished one.
		getSupportLoaderManager().destroyLoader(id);
	}

	@Override
	public void onLoaderReset(Loader<Bundle> loader) {
		loader.stopLoading();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited setContentView already binds logo and form; the initViews call below binds
		// this screen's own views.
		setContentView(R.layout.gk_activity_password_recover);

		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A wait for the SMS that onStop cut short (its receiver gone) starts again
		if(smsPasswordBroadcastReceiver == null && progressHolder.getVisibility() == View.VISIBLE) {
			// The bar restarts from zero because the restarted timer counts the whole window
			// again.
			smsProgress.setProgress(0);
			startListenToSms();
			smsTimer.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen drops the receiver and timer, so no SMS is handled while the screen
		// is stopped.
		stopListenToSms();
	}

	protected void stopListenToSms() {
		if(smsTimer != null) {
			smsTimer.cancel();
		}
		if(smsPasswordBroadcastReceiver != null) {
			unregisterReceiver(smsPasswordBroadcastReceiver);
			smsPasswordBroadcastReceiver = null;
		}
	}

	protected void resetSmsResultError() {
		phoneInput.setEnabled(true);
			requestPasswordButton.setEnabled(true);
			resendPasswordButton.setEnabled(true);
	}

	protected void processConfirmPasswordResult(Bundle data) {
		confirmPasswordButton.setProgress(0);
        // A failure is signalled by an "exception" key; if that key holds null, the screen still
        // switches to manual entry but shows no message.
        if(data.containsKey("exception")) {
			enableResend();
			ApiResponseException cause = (ApiResponseException) data.getSerializable("exception");
			if(cause != null) {
					 // Code 400 means a badly formatted phone and 403 a wrong password; any other
					 // code falls back to processError.
					 switch (cause.getCode()) {
								case HttpURLConnection.HTTP_BAD_REQUEST: showError(form, getString(R.string.gk_error_invalid_phone_format)); break;
								case HttpURLConnection.HTTP_FORBIDDEN: showError(form, getString(R.string.gk_error_password_confirmation)); break;
									  default: processError(form, cause);
					 }
			}
        }
        else {
		     // Success hands the login and password back as the activity result.
		     doSignIn();
        }
	}
	
	protected void startListenToSms() {
		if(smsPasswordBroadcastReceiver == null) {
			smsPasswordBroadcastReceiver = new PasswordReceiver();
			// Listens for the broadcast that is sent when an SMS arrives.
			registerReceiver(smsPasswordBroadcastReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		}
	}

	protected void processSms(Bundle result) {
		// The hash must be stored before any SMS can be handled, since doConfirmPassword reads it
		// back from the phone field's tag.
		setHash(result.getString("hash"));
		// Without RECEIVE_SMS no message can be caught, so manual entry is shown at once.
		if(isSmsPermissionGranted()) {
			showSmsProgress();
		}
		else {
			hideSmsProgress();
		}
	}
	
	protected void showSmsProgress() {

		startListenToSms();
		requestPasswordButton.setVisibility(View.GONE);
		passwordConfirmHolder.setVisibility(View.GONE);
		progressHolder.setVisibility(View.VISIBLE);
		smsProgress.setProgress(0);
		// Example: with a bar maximum of 60, the timer runs 60000 ms and ticks every 1000 ms,
		// moving the bar one step per tick, so the bar fills at about the moment onFinish fires.
		int delay = smsProgress.getMax() * 1000;
		smsTimer = new CountDownTimer(delay, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				smsProgress.incrementProgressBy(1);
			}

			@Override
			public void onFinish() {
				// Time ran out without an SMS, so listening stops and the screen falls back to
				// manual entry.
				hideSmsProgress();
			}
		};
		smsTimer.start();
		Snackbar.make(form, R.string.gk_password_sms_message, Snackbar.LENGTH_LONG).show();
	}

	protected void hideSmsProgress() {
		stopListenToSms();
		enableResend();
		// This failure message appears both on timeout and when the SMS permission is missing.
		Snackbar.make(form, R.string.gk_password_sms_message_failed, Snackbar.LENGTH_LONG).show();
	}

	/**
	 * Switches to manual mode: the phone and password fields and the confirm button become usable,
	 * and the resend button takes the place of the request button.
	 */
	protected void enableResend() {
		phoneInput.setEnabled(true);
		passwordInput.setEnabled(true);
		passwordInput.requestFocus();

		progressHolder.setVisibility(View.GONE);
		passwordConfirmHolder.setVisibility(View.VISIBLE);
		requestPasswordButton.setVisibility(View.GONE);
		resendPasswordButton.setVisibility(View.VISIBLE);
		resendPasswordButton.setEnabled(true);
		confirmPasswordButton.setEnabled(true);
	}	
	
	protected void doConfirmPassword() {
		Bundle args = new Bundle();
		args.putString("login", getLogin());
		args.putString("password", getPassword());
		// The hash saved by processSms is sent along with the login and password.
		args.putString("hash", getHash());
		startLoader(101, args);
	}

	protected void doResendPassword() {

		if(!isSmsPermissionGranted()) {
			// Request code 1 ties this to onRequestPermissionsResult, which then starts the resend
			// loader.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 1);
		}
		else {
			startResendPasswordLoader();
		}

	}
	
	/**
	 * Called by tryRequestPassword after the phone passed checkForm and its input was disabled.
	 */
	protected abstract void doRequestPassword();

	/**
	 * Only the phone is checked here; an empty value sets the phone layout's error and returns
	 * false.
	 */
	protected boolean checkForm() {
		boolean result = true;

		String phone = getLogin();
		if(TextUtils.isEmpty(phone)) {
			result = false;
			phoneInputLayout.setError(getString(R.string.gk_error_empty_phone));
		}
		return result;
	}

	protected String getLogin() {
		return phoneInput.getText().toString().trim();
	}
	
	protected String getPassword() {
		return passwordInput.getText().toString().trim();
	}

	protected String getHash() {
		// Null until a successful loader-100 result has gone through processSms.
		return (String) phoneInput.getTag();
	}

	protected void setHash(String hash) {
		phoneInput.setTag(hash);
	}	

	protected void doSignIn() {
		Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, getLogin());
        result.putString(AccountManager.KEY_PASSWORD, getPassword());

        finish(Activity.RESULT_OK, result);
	}	

	protected void startLoader(int id, Bundle args) {
		// forceLoad makes the loader run now, even when initLoader hands back an existing loader
		// for this id.
		getSupportLoaderManager().initLoader(id, args, this).forceLoad();
	}
	
	@Override
	public void setTitle(int resId) {
		// Writes to the layout's own title view, not the window title.
		title.setText(resId);
	}	
	
	@Override
	protected void onDestroy() {
        phoneInput.removeTextChangedListener(phoneTextWatcher);
        phoneInput.removeTextChangedListener(phoneFormatWatcher);
    	passwordInput.removeTextChangedListener(passwordTextWatcher);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The resend starts whatever the user chose; processSms then decides between the SMS wait
		// and manual entry.
		if (requestCode == 1) {
			startResendPasswordLoader();
		}
	}

	protected void processSmsResult(Bundle data) {

		requestPasswordButton.setProgress(0);
		resendPasswordButton.setProgress(0);
		if(data.containsKey("exception")) {

			// Re-enables the phone field and both request buttons so the user can try again.
			resetSmsResultError();
   
			ApiResponseException cause = (ApiResponseException) data.getSerializable("exception");
			if(cause != null) {
	 					 switch (cause.getCode()) {
	 					 	     case HttpURLConnection.HTTP_BAD_REQUEST: showError(form, getString(R.string.gk_error_invalid_phone_format)); break;
	 					 	     case HttpURLConnection.HTTP_FORBIDDEN: showError(form, getString(R.string.gk_error_invalid_phone)); break;
	 					 	     // Code 409 leads straight to another resend attempt through
	 					 	     // tryResendPassword.
	 					 	     case HttpURLConnection.HTTP_CONFLICT: tryResendPassword(); break;
	 					 	     default : processError(form, cause);
	 					 }
			}
		}
		else {
			processSms(data);
		}
	}

	protected void tryConfirmPassword() {
		if(checkForm()) {
			String password = getPassword();
			// An empty password shows an error and leaves the inputs enabled. Otherwise the inputs
			// lock and the button shows progress until processConfirmPasswordResult resets it.
			if(TextUtils.isEmpty(password)) {
				passwordInputLayout.setError(getString(R.string.gk_error_empty_password));
			}
			else {
				passwordInput.setEnabled(false);
				confirmPasswordButton.setEnabled(false);
				confirmPasswordButton.setProgress(1);
				// Writes the trimmed value back into the field.
				setPassword(password);
				doConfirmPassword();
			}
		}
	}
	
	protected void initViews() {

		requestPasswordButton = findViewById(R.id.button_request_password);
		confirmPasswordButton = findViewById(R.id.button_confirm_password);
		phoneInputLayout      = findViewById(R.id.input_phone_layout);
		passwordInputLayout   = findViewById(R.id.input_password_layout);
		 
		smsProgress           = findViewById(R.id.sms_progress);
		progressHolder        = findViewById(R.id.sms_progress_holder);
		passwordConfirmHolder = findViewById(R.id.password_confirm_holder);
		title                 = findViewById(R.id.title);
		
		phoneInput = findViewById(R.id.input_phone);
		passwordInput = findViewById(R.id.input_password);
        // The error watcher clears the phone error on each edit, and the formatting watcher
        // formats the number as it is typed.
        phoneInput.addTextChangedListener(phoneTextWatcher = new ErrorTextWatcher(phoneInputLayout));
        phoneInput.addTextChangedListener(phoneFormatWatcher = new PhoneNumberFormattingTextWatcher());
    	passwordInput.addTextChangedListener(passwordTextWatcher = new ErrorTextWatcher(passwordInputLayout));

		// Each button gets setProgress(1) when its request starts and setProgress(0) when the
		// matching loader result arrives.
		requestPasswordButton.setMode(ActionProcessButton.Mode.ENDLESS);
    	requestPasswordButton.setOnClickListener(new View.OnClickListener() {
    		@Override public void onClick(final View v) {
    			tryRequestPassword();
    		}});

    	confirmPasswordButton.setMode(ActionProcessButton.Mode.ENDLESS);
    	confirmPasswordButton.setOnClickListener(new View.OnClickListener() {
    		@Override public void onClick(final View v) {
    			tryConfirmPassword();
    		}});    	

    	resendPasswordButton = findViewById(R.id.button_resend_password);
    	resendPasswordButton.setOnClickListener(new View.OnClickListener() {
    		@Override public void onClick(final View v) {
    			tryResendPassword();
    		}});
	}

	protected boolean isSmsPermissionGranted() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
	}

	protected void tryResendPassword() {
		if(checkForm()) {
			phoneInput.setEnabled(false);
			resendPasswordButton.setEnabled(false);
			resendPasswordButton.setProgress(1);
			// Both panels hide and the old password is cleared, so the next result starts from a
			// fresh state.
			passwordConfirmHolder.setVisibility(View.GONE);
			progressHolder.setVisibility(View.GONE);
			passwordInput.setText(null);
			passwordInputLayout.setErrorEnabled(false);
			doResendPassword();
		}
	}

	protected void tryRequestPassword() {
		if(checkForm()) {
			phoneInput.setEnabled(false);
			requestPasswordButton.setEnabled(false);
			requestPasswordButton.setProgress(1);
			doRequestPassword();
		}
	}

	protected void setPassword(String password) {
		passwordInput.setText(password);
	}

	/**
	 * Loader 100 needs only the login; its result goes through processSmsResult.
	 */
	protected void startResendPasswordLoader() {
		Bundle args = new Bundle();
		args.putString("login", getLogin());
		startLoader(100, args);
	}

	protected class PasswordReceiver extends SmsPasswordBroadcastReceiver {

		@Override
		protected void processPassword(String password) {
		        // Stops the receiver and timer first, so one SMS leads to a single confirmation
		        // and the timeout cannot later switch the screen to the failure state.
		        stopListenToSms();
     			setPassword(password);
     			doConfirmPassword();
        }
  }
}
