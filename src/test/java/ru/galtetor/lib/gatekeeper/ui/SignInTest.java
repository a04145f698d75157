/*
 * Drives the app's sign-in flows end to end under Robolectric. Each test launches MainActivity and
 * follows the screens started for a result: GatekeeperActivity, then AuthenticatorActivity,
 * SignUpActivity or PasswordRecoverActivity. It fills and clicks views through the SignInSteps
 * helpers, then checks what AccountManager holds and that the main screen's Session is authorized.
 * Screens are closed with back() from the innermost outward, so each result reaches the screen
 * that opened it. Asynchronous work is awaited with App.waitUntil, and timed SMS waits are skipped
 * by advancing the main looper's clock.
 */
package ru.galtetor.lib.gatekeeper.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import mega.onicon.testing.App;
import mega.onicon.ui.activity.MainActivity;
import ru.galtetor.lib.gatekeeper.session.Session;
import ru.galtetor.lib.gatekeeper.session.Token;
import ru.galtetor.lib.gatekeeper.util.AccountUtils;

import static mega.onicon.testing.SignInSteps.back;
import static mega.onicon.testing.SignInSteps.click;
import static mega.onicon.testing.SignInSteps.gatekeeper;
import static mega.onicon.testing.SignInSteps.launch;
import static mega.onicon.testing.SignInSteps.open;
import static mega.onicon.testing.SignInSteps.shows;
import static mega.onicon.testing.SignInSteps.sms;
import static mega.onicon.testing.SignInSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in screens, each from MainActivity's start against the stubs/ account server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * JUnit makes a new instance for every test, so this helper is built fresh each time over the
     * Robolectric application's AccountManager.
     */
    private final AccountUtils accounts = new AccountUtils(RuntimeEnvironment.getApplication());

    @Before
    public void servers() {
        // Runs before every test, so each test starts from App's server setup rather than from
        // state left by an earlier test.
        App.servers();
    }

    /** The main screen got its session: the success callback loaded its content. */
    private static void signedIn(MainActivity main) {
        // Fragments appear only once the main screen has handled a successful sign-in, so waiting
        // for them first keeps the session check from racing the callback.
        App.waitUntil("main content", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(Session.with(main).isAuthorized());
    }

    @Test
    public void gateAsksForSignInUntilStoredAccountExists() throws Exception {
        MainActivity first = launch();
        ShadowActivity.IntentForResult request = shadowOf(first).getNextStartedActivityForResult();
        // Every launch without a stored account expects this same request code; the final check in
        // this test compares against it again.
        assertEquals(65280, request.requestCode);
        assertEquals(GatekeeperActivity.class.getName(), request.intent.getComponent().getClassName());
        Account account = App.addAccount(App.LOGIN, App.PASSWORD);
        // Hands MainActivity the result the gate would return: the stored account's name and type
        // in AccountManager's extras.
        shadowOf(first).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type));
        signedIn(first);

        MainActivity second = launch();
        // With an account now stored, the second launch must start nothing for a result and still
        // become authorized.
        assertNull(shadowOf(second).getNextStartedActivityForResult());
        signedIn(second);

        accounts.removeAccount(account);
        // Removing the account brings the gate back on the very next launch.
        assertEquals(65280, shadowOf(launch()).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void privacyDeclineClosesAppAcceptGoesOn() {
        MainActivity main = launch();
        // The privacy dialog is the latest dialog once the gate opens; pressing its negative
        // button declines.
        GatekeeperActivity declined = open(main, GatekeeperActivity.class);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Closing the declined gate returns its result to MainActivity, which must then finish.
        back(declined);
        App.waitUntil("app closed", main::isFinishing);

        // The gatekeeper() helper returns a gate past the privacy step, with the fork of sign-in
        // and sign-up choices showing.
        GatekeeperActivity accepted = gatekeeper(launch());
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.fork_layout).getVisibility());
        GatekeeperActivity later = open(launch(), GatekeeperActivity.class);
        // Acceptance is remembered, so a gate opened later has no privacy dialog and shows the
        // fork at once.
        assertNull(later.privacyDialog);
        assertEquals(View.VISIBLE, later.findViewById(R.id.fork_layout).getVisibility());
    }

    @Test
    public void storedAccountPickedGetsFreshToken() throws Exception {
        Account account = App.addAccount(App.LOGIN, App.PASSWORD);
        // The token is read before invalidation so the refreshed one can be compared with it.
        Token old = accounts.peekToken(account);
        // Invalidating the master token forces the pick below to fetch a new access token.
        accounts.invalidateToken(account, accounts.getMasterTokenType());
        MainActivity main = launch();
        GatekeeperActivity gatekeeper = gatekeeper(main);
        ListView list = gatekeeper.findViewById(R.id.accounts_list);
        assertEquals(View.VISIBLE, gatekeeper.findViewById(R.id.accounts_layout).getVisibility());
        // Exactly the one account added above is listed.
        assertEquals(1, list.getCount());

        // Clicking by position needs no row view, so the list need not be laid out.
        list.performItemClick(null, 0, 0);
        back(gatekeeper);
        Intent result = shadowOf(gatekeeper).getResultIntent();
        assertEquals(App.LOGIN, result.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        Token token = Token.from(result.getStringExtra(AccountManager.KEY_AUTHTOKEN));
        // The refresh gives a new access token but keeps the same refresh token.
        assertNotEquals(old.accessToken, token.accessToken);
        assertEquals(old.refreshToken, token.refreshToken);
        signedIn(main);
    }

    @Test
    public void failedRefreshAsksForPasswordAndCancelClosesApp() throws Exception {
        Account account = App.addAccount(App.LOGIN, App.PASSWORD);
        accounts.invalidateToken(account, accounts.getMasterTokenType());
        // Replaces the stored refresh value under the master token type with one the test expects
        // refresh to fail on.
        AccountManager.get(RuntimeEnvironment.getApplication()).setUserData(account, accounts.getMasterTokenType(), "revoked");
        MainActivity main = launch();
        GatekeeperActivity gatekeeper = gatekeeper(main);
        ((ListView) gatekeeper.findViewById(R.id.accounts_list)).performItemClick(null, 0, 0);
        // The failed refresh shows up as a screen started for a result, which the next line opens.
        App.waitUntil("password asked", () -> shadowOf(gatekeeper).peekNextStartedActivityForResult() != null);
        AuthenticatorActivity signIn = open(gatekeeper, AuthenticatorActivity.class);
        // The password screen comes prefilled with the account's login.
        assertEquals(App.LOGIN, ((android.widget.TextView) signIn.findViewById(R.id.input_login)).getText().toString());
        // The failed refresh has cleared the stored refresh token.
        assertNull(accounts.getRefreshToken(account));

        // Cancelling the password screen, then closing each screen in turn, must close the whole
        // app.
        signIn.onBackPressed();
        back(signIn);
        back(gatekeeper);
        App.waitUntil("app closed", main::isFinishing);
    }

    @Test
    public void signInWithPasswordAddsAccountWithTokens() throws Exception {
        MainActivity main = launch();
        GatekeeperActivity gatekeeper = gatekeeper(main);
        click(gatekeeper, R.id.button_sign_in);
        AuthenticatorActivity signIn = open(gatekeeper, AuthenticatorActivity.class);
        // The login field takes email-style text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((android.widget.TextView) signIn.findViewById(R.id.input_login)).getInputType());
        type(signIn, R.id.input_login, App.LOGIN);
        type(signIn, R.id.input_password, App.PASSWORD);
        click(signIn, R.id.button_sign_in);
        back(signIn);
        back(gatekeeper);
        signedIn(main);

        // Signing in created the first and only account, named by the login.
        Account account = accounts.getAccounts()[0];
        assertEquals(App.LOGIN, account.name);
        // The refresh token stored apart from the token must equal the one inside it.
        assertEquals(accounts.peekToken(account).refreshToken, accounts.getRefreshToken(account));
    }

    @Test
    public void signInShowsErrorsOfEmptyFieldsAndWrongPassword() {
        GatekeeperActivity gatekeeper = gatekeeper(launch());
        click(gatekeeper, R.id.button_sign_in);
        AuthenticatorActivity signIn = open(gatekeeper, AuthenticatorActivity.class);
        // Errors come one field at a time: an empty login is reported first.
        click(signIn, R.id.button_sign_in);
        assertEquals("Enter your login", error(signIn, R.id.input_login_layout));
        type(signIn, R.id.input_login, App.LOGIN);
        click(signIn, R.id.button_sign_in);
        // The password error appears only once the login is filled in.
        assertEquals("Enter your password", error(signIn, R.id.input_password_layout));
        type(signIn, R.id.input_password, "wrong");
        click(signIn, R.id.button_sign_in);
        // A wrong password is reported asynchronously, so the test waits for the message.
        App.waitUntil("credentials error", () -> shows(signIn, "Invalid login or password"));
        // The screen stays open and no account is added.
        assertFalse(signIn.isFinishing());
        assertEquals(0, accounts.getAccounts().length);
    }

    @Test
    public void signUpByPhoneConfirmsSmsPasswordAndSignsIn() throws Exception {
        MainActivity main = launch();
        GatekeeperActivity gatekeeper = gatekeeper(main);
        click(gatekeeper, R.id.button_sign_up);
        SignUpActivity signUp = open(gatekeeper, SignUpActivity.class);
        type(signUp, R.id.input_phone, "+79005550011");
        type(signUp, R.id.input_name, "Vera");
        click(signUp, R.id.button_request_password);
        // The password field appears only after the request succeeds.
        App.waitUntil("password field", () -> signUp.findViewById(R.id.password_confirm_holder).getVisibility() == View.VISIBLE);
        // The sent SMS is looked up by the number's digits without the plus sign, and its password
        // field is read.
        type(signUp, R.id.input_password, sms("79005550011").getString("password"));
        click(signUp, R.id.button_confirm_password);
        back(signUp);
        // After sign-up the gate opens the sign-in screen itself, which completes without input.
        AuthenticatorActivity signIn = open(gatekeeper, AuthenticatorActivity.class);
        back(signIn);
        back(gatekeeper);
        signedIn(main);
        assertEquals(1, accounts.getAccounts().length);
    }

    @Test
    public void recoverPasswordBySmsSignsIn() throws Exception {
        MainActivity main = launch();
        GatekeeperActivity gatekeeper = gatekeeper(main);
        click(gatekeeper, R.id.button_sign_in);
        AuthenticatorActivity signIn = open(gatekeeper, AuthenticatorActivity.class);
        click(signIn, R.id.button_recover_password);
        PasswordRecoverActivity recover = open(signIn, PasswordRecoverActivity.class);
        type(recover, R.id.input_phone, "+79001234567");
        click(recover, R.id.button_request_password);
        // Requesting the password asks for RECEIVE_SMS first.
        assertEquals(android.Manifest.permission.RECEIVE_SMS, shadowOf(recover).getLastRequestedPermission().requestedPermissions[0]);
        // The request is answered as denied, and the flow must still show the field for typing the
        // SMS password by hand.
        recover.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.RECEIVE_SMS},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        App.waitUntil("password field", () -> recover.findViewById(R.id.password_confirm_holder).getVisibility() == View.VISIBLE);
        type(recover, R.id.input_password, sms("79001234567").getString("password"));
        click(recover, R.id.button_confirm_password);
        back(recover);
        back(signIn);
        back(gatekeeper);
        signedIn(main);
    }

    @Test
    public void smsPasswordIsReadAndConfirmed() throws Exception {
        // With RECEIVE_SMS granted up front, the screen waits for the SMS instead of asking for
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECEIVE_SMS);
        GatekeeperActivity gatekeeper = gatekeeper(launch());
        click(gatekeeper, R.id.button_sign_in);
        AuthenticatorActivity signIn = open(gatekeeper, AuthenticatorActivity.class);
        click(signIn, R.id.button_recover_password);
        PasswordRecoverActivity recover = open(signIn, PasswordRecoverActivity.class);
        type(recover, R.id.input_phone, "+79001234567");
        click(recover, R.id.button_request_password);
        // A visible SMS progress holder means the screen is waiting for the message.
        App.waitUntil("SMS awaited", () -> recover.findViewById(R.id.sms_progress_holder).getVisibility() == View.VISIBLE);
        JSONObject sms = sms("79001234567");
        // Sends the broadcast in the layout the platform uses for incoming SMS: a "pdus" array
        // with one PDU and the "3gpp" format.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu(sms.getString("text"))}).putExtra("format", "3gpp"));
        back(recover);
        // Reading the SMS ends the screen with RESULT_OK and the password from the message text.
        assertEquals(Activity.RESULT_OK, shadowOf(recover).getResultCode());
        assertEquals(sms.getString("password"), shadowOf(recover).getResultIntent().getStringExtra(AccountManager.KEY_PASSWORD));
    }

    /** The SMS wait goes on after the screen is left and shown again; each wait, a resend's too, ends with confirm and resend usable. */
    @Test
    public void smsWaitGoesOnAfterLeavingAndEndsWithResend() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECEIVE_SMS);
        GatekeeperActivity gatekeeper = gatekeeper(launch());
        click(gatekeeper, R.id.button_sign_in);
        AuthenticatorActivity signIn = open(gatekeeper, AuthenticatorActivity.class);
        click(signIn, R.id.button_recover_password);
        // Built through a controller rather than open(), so the test can drive this same instance
        // through its lifecycle.
        ActivityController<PasswordRecoverActivity> controller = Robolectric.buildActivity(PasswordRecoverActivity.class,
                shadowOf(signIn).getNextStartedActivityForResult().intent).setup();
        PasswordRecoverActivity recover = controller.get();
        type(recover, R.id.input_phone, "+79001234567");
        click(recover, R.id.button_request_password);
        App.waitUntil("SMS awaited", () -> recover.findViewById(R.id.sms_progress_holder).getVisibility() == View.VISIBLE);
        // Leaving and returning keeps the same instance, so the wait started before must carry on.
        controller.pause().stop().restart().resume();
        // Moves the main looper 61 seconds ahead at once, so any wait posted for that long or less
        // runs out without real delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // When the wait runs out, the field for confirming the password is shown.
        assertEquals(View.VISIBLE, recover.findViewById(R.id.password_confirm_holder).getVisibility());

        // Resending starts a new wait.
        click(recover, R.id.button_resend_password);
        App.waitUntil("SMS awaited again", () -> recover.findViewById(R.id.sms_progress_holder).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The resend's wait must also end with resend usable again.
        assertTrue(recover.findViewById(R.id.button_resend_password).isEnabled());
    }

    /** A GSM SMS-DELIVER PDU from "1234" with the text in the 7-bit alphabet (ASCII letters, digits, ':' and ' '). */
    private static byte[] deliverPdu(String text) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        // The last header byte is the text's length in characters (septets), not in packed bytes:
        // eight characters fill only seven bytes.
        for (int b : new int[]{0x00, 0x04, 0x04, 0x81, 0x21, 0x43, 0x00, 0x00, 0x42, 0x10, 0x10, 0, 0, 0, 0, text.length()}) {
            pdu.write(b);
        }
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            // Each character's low seven bits go above the bits still pending in acc.
            acc |= (c & 0x7F) << bits;
            // Writes every full byte and keeps the rest. For "AB": 'A' (0x41) leaves 7 bits
            // pending and nothing is written; 'B' makes acc 0x2141 with 14 bits, so 0x41 is
            // written and 0x21 stays with 6 bits.
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) pdu.write(acc & 0xFF);
        }
        // Writes the leftover bits as the last byte, which is 0x21 in the "AB" case.
        if (bits > 0) pdu.write(acc);
        return pdu.toByteArray();
    }

    @Test
    public void phoneFormsShowErrorsOfEmptyFieldsAndBadFormat() {
        GatekeeperActivity gatekeeper = gatekeeper(launch());
        click(gatekeeper, R.id.button_sign_up);
        SignUpActivity signUp = open(gatekeeper, SignUpActivity.class);
        click(signUp, R.id.button_request_password);
        assertEquals("Enter your phone number", error(signUp, R.id.input_phone_layout));
        type(signUp, R.id.input_phone, "12");
        click(signUp, R.id.button_request_password);
        // "12" passes the empty check, so the name error comes next; the bad format is reported
        // only after the request goes out.
        assertEquals("Enter your name", error(signUp, R.id.input_name_layout));
        type(signUp, R.id.input_name, "Vera");
        click(signUp, R.id.button_request_password);
        App.waitUntil("format error", () -> shows(signUp, "Invalid phone number format"));
        // After the format error the phone field is usable again.
        assertTrue(signUp.findViewById(R.id.input_phone).isEnabled());
    }

    @Test
    public void contextMenuDeletesStoredAccount() throws Exception {
        App.addAccount(App.LOGIN, App.PASSWORD);
        GatekeeperActivity gatekeeper = gatekeeper(launch());
        ListView list = gatekeeper.findViewById(R.id.accounts_list);
        // The context menu needs the real row view, so the test waits for the row to be laid out.
        App.waitUntil("account row", () -> list.getChildCount() == 1);
        list.showContextMenuForChild(list.getChildAt(0));
        // The first item of the account's context menu deletes the account.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        App.waitUntil("account removed", () -> accounts.getAccounts().length == 0);
        assertEquals(0, list.getCount());
        // With no accounts left, the list is empty and the empty-state holder shows.
        assertEquals(View.VISIBLE, gatekeeper.findViewById(R.id.empty_holder).getVisibility());
    }

    private static String error(Activity activity, int layout) {
        // String.valueOf turns a missing error into "null" instead of throwing, so a field without
        // an error fails the assertion with a readable value.
        return String.valueOf(((TextInputLayout) activity.findViewById(layout)).getError());
    }
}
