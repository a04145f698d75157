/*
 * Gates account selection behind a privacy consent dialog, then lists the device accounts, or
 * shows sign-in/sign-up controls when there are none. Choosing an account, or a preset
 * accountName, requests its token asynchronously. If the authenticator returns an intent, it is
 * launched under REQUEST_LOAD_TOKEN; otherwise the token is parsed and returned as this activity's
 * result. Sign-up and sign-in results come back through onActivityResult and end in the same token
 * request. While a tapped account authenticates, a ProgressDialog fragment tagged with its class
 * name is shown, and it is dismissed on the main thread when the callback ends.
 */
package ru.galtetor.lib.gatekeeper.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

import ru.galtetor.lib.gatekeeper.session.Token;
import ru.galtetor.lib.gatekeeper.util.AccountUtils;

/**
 * Экран доступа, предлагающий пользователю выбрать учетную запись
 */
public class GatekeeperActivity extends AbstractActivity
{
	/**
	 * Request codes that tell onActivityResult which launched screen is answering.
	 */
	private static final int REQUEST_LOAD_TOKEN = 0;
	private static final int REQUEST_NEW_ACCOUNT = 1;
	private static final int REQUEST_UI_ADD_NEW_ACCOUNT = 2;

	private View accountsLayout;
	private View forkLayout;
	private ListView listView;
	private FloatingActionButton createAccountButton;

	/**
	 * Bound to the main looper so the progress dialog is dismissed on the UI thread, whatever
	 * thread runs the token callback.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Stays false until consent is accepted or found stored, so initViews and initBehaviour run
	 * once per instance instead of on every onResume.
	 */
	private boolean isPrivacyConfirmed = false;

	private SharedPreferences preferences = null;

	/**
	 * Kept so that the onCreate and onResume calls to showPrivacyDialog do not stack a second
	 * dialog while the first is still visible.
	 */
	AlertDialog privacyDialog = null;

	@Override
	protected void onResume()
	{
		super.onResume();
		showPrivacyDialog();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v == listView) {
			getMenuInflater().inflate(R.menu.gk_accounts_context, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.menu_delete_account) {
			deleteAccount(item);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gk_activity_gatekeeper);
		// Preferences must be loaded before showPrivacyDialog reads the consent flag.
		preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		showPrivacyDialog();

	}

	private void showPrivacyDialog()
	{
		// On first launch onCreate shows the dialog, and the following onResume sees it showing
		// and does nothing.
		if (privacyDialog == null || !privacyDialog.isShowing()) {
			// Without the stored flag, consent is asked again; views are built only after it is
			// given.
			if (!preferences.getBoolean("mega.gatekeeper.privacy.confirmed", false)) {
				TextView textView = new TextView(this);
				textView.setPadding(30, 30, 30, 30);
				SpannableString spannableStr = new SpannableString(getText(R.string.gk_privacy_dialog_message));
				// Web URLs in the message become clickable spans, and LinkMovementMethod makes
				// them respond to taps.
				Linkify.addLinks(spannableStr, Linkify.WEB_URLS);
				textView.setText(spannableStr);
				textView.setMovementMethod(LinkMovementMethod.getInstance());

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.gk_privacy_dialog_title));
				builder.setView(textView);
				builder.setPositiveButton(getString(R.string.gk_privacy_dialog_positive_button), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Set in memory too, so a later onResume with the flag now stored does not
						// initialise the views a second time.
						isPrivacyConfirmed = true;
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("mega.gatekeeper.privacy.confirmed", true);
						editor.apply();
						initViews();
						initBehaviour();
					}
				});
				builder.setNegativeButton(getString(R.string.gk_privacy_dialog_negative_button), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						privacyDialog = null;
						// Declining closes the gate without setting a result here.
						finish();
					}
				});

				privacyDialog = builder.create();
				privacyDialog.setCanceledOnTouchOutside(false);
				// Not cancelable, so only the two buttons can close the dialog.
				privacyDialog.setCancelable(false);
				privacyDialog.show();
			}
			else if (!isPrivacyConfirmed) {
				// Consent was stored in an earlier session, so initialise directly, once.
				isPrivacyConfirmed = true;
				initViews();
				initBehaviour();
			}
		}
	}

	private void initBehaviour()
	{
		Account[] accounts = accountUtils.getAccounts();
		boolean hasAccounts = accounts.length > 0;
		// Either the account list or the sign-in/sign-up layout is visible, never both.
		toggleLayouts(hasAccounts);
		if (hasAccounts) {
			AccountsAdapter adapter = (AccountsAdapter) listView.getAdapter();
			adapter.clear();
			adapter.addAll(accounts);

			// With a preset accountName, authentication starts at once without a tap and without a
			// progress dialog, using accountUtils' account type.
			if (accountName != null) {
				authenticateAccount(new Account(accountName, accountUtils.getAccountType()));
			}

		}
	}

	private void toggleLayouts(boolean hasAccounts)
	{
		accountsLayout.setVisibility(hasAccounts ? View.VISIBLE : View.GONE);
		createAccountButton.setVisibility(hasAccounts ? View.VISIBLE : View.GONE);
		forkLayout.setVisibility(hasAccounts ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void processError(View errorHolder, Exception e)
	{
		if (e instanceof AuthenticatorException) {
			// The exception itself is formatted into the auth error string; other errors go to the
			// base handling.
			showError(errorHolder, getString(R.string.gk_error_auth, e));
		}
		else {
			super.processError(errorHolder, e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
			case REQUEST_LOAD_TOKEN:
				if (resultCode == Activity.RESULT_OK) {
					// RESULT_OK means the authenticator UI produced the token bundle.
					processTokenResult(data.getExtras());
				}
				else {
					// Any other result from the authenticator UI closes the whole screen.
					processTokenCancel();
				}
				break;

			case REQUEST_NEW_ACCOUNT:
				if (resultCode == Activity.RESULT_OK) {
					processNewAccountResult(data.getExtras());
				}
				else {
					// A cancelled sign-in leaves the picker open.
					processNewAccountCancel();
				}
				break;

			case REQUEST_UI_ADD_NEW_ACCOUNT:
				if (resultCode == Activity.RESULT_OK) {
					// Sign-up success forwards its extras to the sign-in screen under
					// REQUEST_NEW_ACCOUNT, so sign-up, then sign-in, then the token request run in
					// sequence.
					processLogin(data);
				}
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void processLogin(Intent intent)
	{
		startActivity(AuthenticatorActivity.class, intent.getExtras(), REQUEST_NEW_ACCOUNT);
	}

	private void initViews()
	{
		accountsLayout = findViewById(R.id.accounts_layout);
		forkLayout = findViewById(R.id.fork_layout);

		createAccountButton = findViewById(R.id.create_account_button);
		createAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				onSignInClick();
			}
		});

		listView = findViewById(R.id.accounts_list);
		// Starts empty; initBehaviour fills it. The empty view covers the list once the last
		// account is deleted.
		listView.setAdapter(new AccountsAdapter(this, new ArrayList<Account>()));
		listView.setEmptyView(findViewById(R.id.empty_holder));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Account account = (Account) parent.getItemAtPosition(position);
				// Shows the progress dialog, then requests the token.
				processAccount(account);
			}
		});

		ActionProcessButton button = findViewById(R.id.button_sign_in);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				onSignInClick();
			}
		});

		button = findViewById(R.id.button_sign_up);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				onSignUpClick();
			}
		});

		// Enables the long-press menu that offers account deletion.
		registerForContextMenu(listView);
	}

	private void onSignInClick()
	{
		startActivity(AuthenticatorActivity.class, REQUEST_NEW_ACCOUNT);
	}

	private void onSignUpClick()
	{
		startActivity(SignUpActivity.class, REQUEST_UI_ADD_NEW_ACCOUNT);
	}

	private void deleteAccount(MenuItem item)
	{
		// The cast holds because the context menu is registered only for listView.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		removeAccount((Account) listView.getItemAtPosition(menuInfo.position));
	}

	private void removeAccount(Account account)
	{
		// Removes the account from storage and then from the adapter; the layouts are not toggled
		// again here.
		accountUtils.removeAccount(account);
		((AccountsAdapter) listView.getAdapter()).remove(account);
	}

	private void authenticateAccount(Account account)
	{
		accountUtils.getTokenAsync(account, new AccountManagerCallback<Bundle>()
		{
			@Override
			public void run(AccountManagerFuture<Bundle> future)
			{
				try {
					Bundle result = future.getResult();
					// An intent in the result means the authenticator needs user input. It is
					// launched, and its answer returns through onActivityResult under
					// REQUEST_LOAD_TOKEN. Otherwise the bundle already carries the token.
					Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
					if (intent != null) {
						accountUtils.startActivityForResult(GatekeeperActivity.this, intent, REQUEST_LOAD_TOKEN);
					}
					else {
						processTokenResult(result);
					}
				} catch (OperationCanceledException e) {
					// A cancelled request finishes the screen like a cancelled authenticator UI.
					processTokenCancel();
				} catch (IOException | AuthenticatorException e) {
					processError(listView, e);
				} finally {
					// Runs for success, cancel and error alike. The tag lookup finds nothing when
					// no dialog was shown, as in the preset accountName path.
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							ProgressDialog dialog = (ProgressDialog) getSupportFragmentManager().findFragmentByTag(ProgressDialog.class.getName());
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
				}
			}
		});
	}

	private void processTokenCancel()
	{
		finish();
	}

	private void processAccount(Account account)
	{
		ProgressDialog.newInstance(account.name).show(getSupportFragmentManager(), ProgressDialog.class.getName());

		authenticateAccount(account);
	}

	private void processTokenResult(Bundle result)
	{
		Account account = new Account(result.getString(AccountManager.KEY_ACCOUNT_NAME), result.getString(AccountManager.KEY_ACCOUNT_TYPE));
		try {
			// A token string that fails to parse as JSON closes the screen without a result.
			Token token = Token.from(result.getString(AccountManager.KEY_AUTHTOKEN));
			// The token is stored on the account only when no preset accountName was given; the
			// result is returned either way.
			if (accountName == null) {
				accountUtils.setToken(account, token);
			}
			finish(Activity.RESULT_OK, AccountUtils.toBundle(account, token));
		} catch (JSONException e) {
			finish();
		}
	}

	private void processNewAccountResult(Bundle extras)
	{
		// The newly signed-in account goes through the same token request as a tapped one.
		Account account = new Account(extras.getString(AccountManager.KEY_ACCOUNT_NAME), extras.getString(AccountManager.KEY_ACCOUNT_TYPE));
		authenticateAccount(account);
	}

	private void processNewAccountCancel()
	{

	}

	private static class AccountsAdapter extends ArrayAdapter<Account>
	{

		private static final int ITEM_RESOURCE_ID = R.layout.gk_item_account;

		private final LayoutInflater inflater;

		public AccountsAdapter(Context context, ArrayList<Account> objects)
		{
			super(context, ITEM_RESOURCE_ID, objects);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Account account = getItem(position);
			TextView textView = (TextView) inflater.inflate(ITEM_RESOURCE_ID, parent, false);
			textView.setText(account.name);
			Drawable drawable = account.name.contains("@") ? getDrawable(R.drawable.gk_ic_mail_white_24dp) : getDrawable(R.drawable.gk_ic_phone_white_24dp);
			drawable = DrawableCompat.wrap(drawable);
			// mutate() keeps the grey tint from changing the drawable state shared with other
			// users of the same resource.
			DrawableCompat.setTint(drawable.mutate(), Color.GRAY);
			textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			return textView;
		}

		private Resources getResources()
		{
			return getContext().getResources();
		}

		private Drawable getDrawable(int id)
		{
			// Context.getDrawable exists only from API 21; older devices use the Resources method.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				return getContext().getDrawable(id);

			}
			return getResources().getDrawable(id);
		}
	}

	/**
	 * The account name travels in the arguments bundle, so the message survives when the fragment
	 * manager recreates the dialog.
	 */
	public static class ProgressDialog extends DialogFragment
	{

		private static final String KEY_ACCOUNT_NAME = "KEY_ACCOUNT_NAME";

		public static ProgressDialog newInstance(String accountName)
		{
			Bundle args = new Bundle();
			args.putString(KEY_ACCOUNT_NAME, accountName);
			ProgressDialog dialog = new ProgressDialog();
			dialog.setArguments(args);
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
			dialog.setMessage(getString(R.string.gk_auth_progress, getArguments().getString(KEY_ACCOUNT_NAME)));
			dialog.setIndeterminate(true);
			// Outside touches are ignored, but Back still cancels and triggers onCancel.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		@Override
		public void onCancel(DialogInterface dialog)
		{
			// Cancelling the wait closes the host with RESULT_CANCELED; the cast requires the host
			// to be an AbstractActivity.
			super.onCancel(dialog);
			((AbstractActivity) getActivity()).finish(Activity.RESULT_CANCELED);
		}
	}
}
