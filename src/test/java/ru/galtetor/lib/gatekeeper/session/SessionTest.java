/*
 * Checks two gatekeeper session paths. In the first, a context that names an absent contract class
 * makes protectActivity show CabinetInstallDialog; its positive button opens a market link for a
 * result, and cancelling that closes the app. In the second, a signed-in operator exits the
 * account and a push then arrives with no activity running; it must raise an "Authorization
 * required" notification in a channel. The tap on that notification leads through
 * GatekeeperActivity back to a signed-in, connected MainActivity.
 */
package ru.galtetor.lib.gatekeeper.session;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import mega.onicon.engine.Onicon;
import mega.onicon.testing.App;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.helper.PreferencesHelper;
import mega.onicon.ui.service.OniconGcmListenerService;
import ru.galtetor.lib.gatekeeper.R;
import ru.galtetor.lib.gatekeeper.ui.GatekeeperActivity;
import ru.galtetor.lib.gatekeeper.util.CabinetInstallDialog;

import static mega.onicon.testing.SignInSteps.accept;
import static mega.onicon.testing.SignInSteps.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The install prompt and the "authorization required" notification, whose sign-in lands on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void servers() {
        // Starts the test servers before each test.
        App.servers();
    }

    @Test
    public void withoutContractClassInstallPromptOpensMarket() {
        MainActivity main = launch();
        // Takes the request that launch() started for a result, so the next one read is the market
        // request.
        shadowOf(main).getNextStartedActivityForResult();
        // The app bundles the gatekeeper: a context whose _gk_contract_class names no class takes
        // the path of an app without it, the configuration left as it is.
        Resources resources = app.getResources();
        // Only getResources is overridden; every other call goes to the real application.
        Context noCabinet = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                // The new Resources share the real assets, metrics and configuration, and change
                // only the string for _gk_contract_class; every other id is read from the real
                // resources.
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string._gk_contract_class ? "ru.galtetor.cabinet.Absent" : resources.getString(id);
                    }
                };
            }
        };
        // Protecting the activity with this wrapped context makes the gatekeeper look for the
        // absent class.
        Session.with(noCabinet).protectActivity(main, main.getPresenter());
        App.waitUntil("install prompt", () -> main.getSupportFragmentManager().findFragmentByTag(CabinetInstallDialog.TAG) != null);
        DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(CabinetInstallDialog.TAG);
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles briefly after the click so the market request has been started before it is
        // read.
        App.settle(100);

        ShadowActivity.IntentForResult market = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(65281, market.requestCode);
        assertEquals(Intent.ACTION_VIEW, market.intent.getAction());
        assertEquals("market://details?id=ru.galtetor.cabinet", market.intent.getDataString());
        // Cancelling the market screen must close the app.
        shadowOf(main).receiveResult(market.intent, Activity.RESULT_CANCELED, null);
        App.waitUntil("app closed", main::isFinishing);
    }

    @Test
    public void pushWhileSignedOutAsksToSignInAndReturnsToApp() throws Exception {
        ActivityController<MainActivity> controller = App.signedIn(App.LOGIN);
        MainActivity main = controller.get();
        PreferencesHelper preferences = App.field(main, "preferencesHelper");
        // The exit is only sent after the app has picked its current instance.
        App.waitUntil("instance chosen", () -> preferences.getCurrentInstance() != null);
        main.getPresenter().onNavExitAccountClick();
        App.waitUntil("signed out", main::isFinishing);
        // The activity is taken through to destroy, so the push is handled with no screen open.
        controller.pause().stop().destroy();

        // The payload sits under "default" as JSON with flag 0, and the service is started with
        // startId 1.
        Robolectric.buildService(OniconGcmListenerService.class, new Intent().putExtra("default", "{\"flag\":0}"))
                .create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(12345);
        assertEquals("Authorization required", notification.extras.getString(Notification.EXTRA_TITLE));
        String channel = notification.getChannelId();
        // On Android 8 and later a notification must name a channel that the NotificationManager
        // has registered.
        assertTrue("Android 8+ shows it in a channel", channel != null && manager.getNotificationChannel(channel) != null);

        // Drains every activity already started, so the next one read after send() is the one the
        // tap opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the activities started before the tap
        }
        notification.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(GatekeeperActivity.class.getName(), tapped.getComponent().getClassName());
        // accept() handles the gatekeeper screen, then the first entry in the accounts list is
        // clicked to sign in.
        GatekeeperActivity gatekeeper = accept(Robolectric.buildActivity(GatekeeperActivity.class, tapped).setup().get());
        ((ListView) gatekeeper.findViewById(ru.galtetor.lib.gatekeeper.ui.R.id.accounts_list)).performItemClick(null, 0, 0);
        App.waitUntil("signed in", gatekeeper::isFinishing);
        // Once the gatekeeper finishes, it starts MainActivity with KEY_AUTH_DATA holding the
        // chosen account's name.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(App.LOGIN, back.getBundleExtra("KEY_AUTH_DATA").getString(android.accounts.AccountManager.KEY_ACCOUNT_NAME));

        // A MainActivity built from that intent must have an authorized session and go on to
        // connect.
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        Onicon onicon = App.field(signedIn, "onicon");
        assertTrue(App.<Session>field(signedIn, "session").isAuthorized());
        App.waitUntil("connected", onicon::isInitialized);
    }
}
