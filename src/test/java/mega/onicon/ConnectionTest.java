/*
 * Robolectric tests that drive the signed-in MainActivity against the stub servers and check how
 * the engine loses and regains its socket. Each test gets a fresh activity controller in signIn
 * and hands it to Background.quit afterwards. Server-side events such as a socket reset or a kick
 * are caused through App.control, and the outcome is read from two sides: Background.live on the
 * server, and the engine's own state read reflectively from the activity. App.waitUntil polls
 * until something happens. App.settle runs queued work for a while, so that an assertFalse after
 * it shows that something did not happen.
 */
package mega.onicon;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import mega.onicon.engine.Onicon;
import mega.onicon.testing.App;
import mega.onicon.testing.Background;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.fragment.dialog.ChangeStatusFragment;
import mega.onicon.ui.fragment.dialog.DoubleAuthErrorFragment;
import mega.onicon.ui.fragment.dialog.ExitConfirmFragment;

import static mega.onicon.testing.Background.dialog;
import static mega.onicon.testing.Background.live;
import static mega.onicon.testing.Background.operator;
import static mega.onicon.testing.WorkWithVisitors.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    /**
     * Rebuilt before each test by signIn, so no test sees the lifecycle state that another test
     * left behind.
     */
    private ActivityController<MainActivity> main;
    /**
     * The activity's private engine, read by reflection, whose isConnected, isInitialized and
     * isAuthorized the tests poll.
     */
    private Onicon onicon;

    @Before
    public void signIn() throws Exception {
        main = Background.started();
        onicon = App.field(main.get(), "onicon");
    }

    /**
     * JUnit runs this after every test, failed ones included, so a timed-out wait still releases
     * the activity.
     */
    @After
    public void quit() {
        Background.quit(main);
    }

    /**
     * With the network gone a lost socket shows the red snackbar and waits; its Reconnect
     * connects again, and so does the connectivity receiver when the network comes back.
     */
    @Test
    public void networkLossWaitsForReconnectOrNetworkReturn() {
        // The network is reported as gone before the reset, so when the socket drops the app has
        // to wait rather than retry.
        network(false);
        App.control("/reset");
        App.waitUntil("closed", () -> !onicon.isConnected());
        // One second for any premature reconnect to happen; the assertFalse on live below would
        // then catch it.
        App.settle(1000);
        assertEquals(main.get().getString(R.string.onicon_disconnected_network), snackbar(main.get()));
        assertFalse(live(App.OPERATOR));
        // The design library's snackbar action button, which is the snackbar's Reconnect.
        main.get().findViewById(android.support.design.R.id.snackbar_action).performClick();
        App.waitUntil("reconnected", () -> live(App.OPERATOR) && onicon.isInitialized());
        App.waitUntil("snackbar gone", () -> snackbar(main.get()) == null);

        // The network is still reported as gone here, because the Reconnect above ignored it. The
        // second loss therefore waits again, and only the broadcast from network(true) can end
        // that wait.
        App.control("/reset");
        App.waitUntil("closed again", () -> !onicon.isConnected());
        App.settle(1000);
        assertFalse(live(App.OPERATOR));
        network(true);
        App.waitUntil("reconnected by the receiver", () -> live(App.OPERATOR) && onicon.isInitialized());
    }

    /** A socket the server closes is opened again at once (the back-off's first try). */
    @Test
    public void serverCloseReconnectsAtOnce() {
        App.control("/reset");
        App.waitUntil("closed", () -> !onicon.isConnected());
        App.waitUntil("reconnected", () -> live(App.OPERATOR) && onicon.isAuthorized());
    }

    /** While authorized the app pings every 10 s. */
    @Test
    public void pingsEveryTenSeconds() {
        // The server's last_activity for the operator, taken as a baseline while the operator is
        // authorized.
        int authorized = operator(App.OPERATOR).get("last_activity").getAsInt();
        // The wait passes once last_activity has moved at least 9 past the baseline. A 10 s ping
        // fits inside waitUntil's 20 s limit.
        App.waitUntil("ping", () -> operator(App.OPERATOR).get("last_activity").getAsInt() >= authorized + 9);
    }

    /** A sign-in elsewhere shows the dialog and stops reconnecting; its Reconnect takes the session back. */
    @Test
    public void doubleLoginShowsDialogWhoseReconnectTakesOver() {
        // The control port kicks the operator with the given flag, and the test expects the app to
        // treat this as a sign-in elsewhere.
        App.control("/operator/kick?operator=" + App.OPERATOR + "&flag=-162");
        // Both must hold: the dialog is shown and the socket is closed.
        App.waitUntil("dialog", () -> dialog(main.get(), DoubleAuthErrorFragment.class) != null && !onicon.isConnected());
        App.settle(1000);
        assertFalse(live(App.OPERATOR));
        // The positive button is the dialog's Reconnect.
        dialog(main.get(), DoubleAuthErrorFragment.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitUntil("reconnected", () -> live(App.OPERATOR) && onicon.isAuthorized());
    }

    /** Ten seconds in the background close the socket; coming back reconnects. */
    @Test
    public void sleepsInBackgroundAndWakesOnReturn() {
        // Pausing and stopping puts the app in the background. The 10 s sleep fits inside
        // waitUntil's 20 s limit.
        main.pause().stop();
        App.waitUntil("asleep", () -> !live(App.OPERATOR));
        App.settle(1000);
        assertFalse(live(App.OPERATOR));
        main.start().resume();
        App.waitUntil("awake", () -> live(App.OPERATOR) && onicon.isAuthorized());
    }

    /** Status "exit" logs the operator out on the server and quits the app. */
    @Test
    public void exitStatusLogsOutAndQuits() {
        // The private navigation holder, read by reflection to reach the status button.
        MainActivity.NavHolder nav = App.field(main.get(), "nav");
        nav.statusButton.performClick();
        App.waitUntil("status dialog", () -> dialog(main.get(), ChangeStatusFragment.class) != null);
        // Clicks list position 3, which is the exit status in the status dialog.
        dialog(main.get(), ChangeStatusFragment.class).getListView().performItemClick(null, 3, 3);
        App.waitUntil("quit", () -> main.get().isFinishing());
        // Robolectric does not run the rest of the lifecycle by itself after finish(), so the test
        // drives it until the socket closes.
        main.pause().stop().destroy();
        App.waitUntil("socket closed", () -> !live(App.OPERATOR));
        // A state of 0 after the exit status, unlike the 1 that the drawer's Exit leaves, shows
        // the server-side logout.
        assertEquals(0, operator(App.OPERATOR).get("state").getAsInt());
    }

    /** The drawer's Exit asks first, then quits the app without logging out. */
    @Test
    public void exitItemAsksThenQuits() {
        NavigationView navigation = App.field(main.get(), "navigationView");
        // The listener is called directly instead of opening the drawer and tapping the item.
        main.get().onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_exit));
        App.waitUntil("exit dialog", () -> dialog(main.get(), ExitConfirmFragment.class) != null);
        dialog(main.get(), ExitConfirmFragment.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitUntil("quit", () -> main.get().isFinishing());
        main.pause().stop().destroy();
        App.waitUntil("socket closed", () -> !live(App.OPERATOR));
        // A state of 1 shows that the operator was not logged out on the server.
        assertEquals(1, operator(App.OPERATOR).get("state").getAsInt());
    }

    /** The network as ConnectivityManager reports it, with the broadcast the system sends. */
    private static void network(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityUtils.isConnected return false. A CONNECTED
        // Wi-Fi network makes it return true.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Without this broadcast the app's connectivity receiver would never learn that the
        // network changed.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
