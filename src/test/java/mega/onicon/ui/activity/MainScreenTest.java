package mega.onicon.ui.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import mega.onicon.R;
import mega.onicon.testing.App;
import mega.onicon.ui.fragment.dialog.ChangeStatusFragment;
import mega.onicon.ui.fragment.dialog.ChangelogFragment;
import mega.onicon.ui.fragment.dialog.SimpleAlertFragment;
import mega.onicon.ui.fragment.dialog.SimpleErrorFragment;
import mega.onicon.ui.fragment.primary.HomeFragment;
import mega.onicon.ui.fragment.primary.page.VisitorsFragment;
import ru.galtetor.lib.gatekeeper.ui.GatekeeperActivity;
import stubserver.StubServer;

import static mega.onicon.testing.Background.dialog;
import static mega.onicon.testing.Background.json;
import static mega.onicon.testing.Background.operator;
import static mega.onicon.testing.SignInSteps.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen from the app's start: instances, profile header, Home, status, exit, changelog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String SECOND_OPERATOR = "5a0008010000000000000003";

    /** The activity whose engine is shut down after the test, so that it does not reconnect later. */
    private MainActivity activity;

    @Before
    public void servers() {
        App.servers();
    }

    @After
    public void shutDown() {
        if (activity != null) {
            activity.onicon.disconnect(true);
        }
    }

    private MainActivity signIn(String login) throws Exception {
        return activity = App.signedIn(login).get();
    }

    /** A clean start builds the app, binds its service, passes the Play check and asks for sign-in. */
    @Test
    public void cleanStartAsksForSignIn() {
        MainActivity activity = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof mega.onicon.Application);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GatekeeperActivity.class.getName(), request.getComponent().getClassName());
    }

    /** After sign-in the engine is authorized, the header shows the operator, Home its three pages. */
    @Test
    public void signInConnectsAndShowsProfileAndHome() throws Exception {
        MainActivity activity = signIn(App.LOGIN);
        App.waitUntil("initialized", activity.onicon::isInitialized);
        View header = activity.navigationView.getHeaderView(0);
        assertEquals("Ivanova Olga operator@example.com", text(header, R.id.main_nav_text_last_name) + " "
                + text(header, R.id.main_nav_text_first_name) + " " + text(header, R.id.main_nav_text_email));
        assertEquals(View.VISIBLE, header.findViewById(R.id.fab).getVisibility());
        assertTrue(json("/state").getAsJsonObject("live").has(App.OPERATOR));

        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(home instanceof HomeFragment);
        TabLayout tabs = home.getView().findViewById(R.id.home_tabs);
        assertEquals("Visitors Conversations Operators", tabs.getTabAt(0).getText() + " "
                + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        assertTrue(home.getChildFragmentManager().getFragments().get(0) instanceof VisitorsFragment);
    }

    /** The drawer lists the cabinet instances; picking another one connects there. */
    @Test
    public void pickingAnInstanceConnectsToIt() throws Exception {
        MainActivity activity = signIn(App.LOGIN);
        App.waitUntil("initialized", activity.onicon::isInitialized);
        Spinner spinner = activity.navigationView.getHeaderView(0).findViewById(R.id.main_nav_spinner_instances);
        assertEquals("Demo shop Second shop", spinner.getItemAtPosition(0) + " " + spinner.getItemAtPosition(1));

        spinner.setSelection(1);
        App.waitUntil("second instance", () -> activity.onicon.isInitialized()
                && SECOND_OPERATOR.equals(activity.onicon.getProfile().getOperatorId()));
        assertTrue(json("/state").getAsJsonObject("live").has(SECOND_OPERATOR));
    }

    /** The screen made again (a rotation) re-selects the same instance, which keeps the connection. */
    @Test
    public void recreatingKeepsTheConnection() throws Exception {
        ActivityController<MainActivity> controller = App.signedIn(App.LOGIN);
        App.waitUntil("initialized", controller.get().onicon::isInitialized);
        Object profile = controller.get().onicon.getProfile();
        activity = controller.recreate().get();
        App.settle(1000);
        assertTrue(activity.onicon.isInitialized());
        assertTrue(profile == activity.onicon.getProfile());
    }

    /** The main screen closed with Back and started again, at once or a little later, connects each time over a slow network. */
    @Test
    public void startedAgainConnectsEachTime() throws Exception {
        App.control("/engine/latency?ms=300");
        ActivityController<MainActivity> controller = App.signedIn(App.LOGIN);
        for (long pause : new long[]{0, 400, 0, 400}) {
            App.waitUntil("initialized", controller.get().onicon::isInitialized);
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
            App.settle(pause);
            controller = Robolectric.buildActivity(MainActivity.class).setup();
        }
        activity = controller.get();
        App.waitUntil("initialized", activity.onicon::isInitialized);
    }

    /** A cabinet failure gives a dialog; a Repeat that fails again gives it again, one that works loads the instances. */
    @Test
    public void cabinetErrorRepeats() throws Exception {
        List<Object> instances = App.field(stubAccount(App.LOGIN), "instances");
        instances.add(null); // a broken entry: the cabinet answers with a server error
        MainActivity activity = signIn(App.LOGIN);
        AlertDialog dialog = errorDialog(activity, R.string.error_cabinet_instances);
        for (int i = 0; i < 3; i++) {
            AlertDialog failed = dialog;
            failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            App.waitUntil("the dialog closed", () -> dialog(activity, SimpleErrorFragment.class) != failed);
            dialog = errorDialog(activity, R.string.error_cabinet_instances);
        }
        instances.remove(null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.waitUntil("initialized", activity.onicon::isInitialized);
    }

    /** A profile failure gives a dialog whose Repeat asks for the profile again. */
    @Test
    public void profileErrorRepeats() throws Exception {
        Object demo = ((List<?>) App.field(stubAccount(App.LOGIN), "instances")).get(0);
        java.lang.reflect.Field operator = demo.getClass().getDeclaredField("operator_id");
        operator.setAccessible(true);
        operator.set(demo, "none"); // an unknown operator: the profile request fails on the server
        MainActivity activity = signIn(App.LOGIN);
        AlertDialog dialog = errorDialog(activity, R.string.error_profile_loading);
        operator.set(demo, App.OPERATOR);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.waitUntil("initialized", activity.onicon::isInitialized);
    }

    /** A cabinet that keeps refusing the account is asked once more with a new token, then its error shows. */
    @Test
    public void blockedAccountGetsTheCabinetError() throws Exception {
        App.control("/account/block?login=" + App.LOGIN);
        errorDialog(signIn(App.LOGIN), R.string.error_cabinet_instances);
    }

    /** An API that keeps refusing the account is asked once more with a new token, then the profile error shows. */
    @Test
    public void blockedAccountGetsTheProfileError() throws Exception {
        MainActivity activity = signIn(App.LOGIN);
        App.waitUntil("initialized", activity.onicon::isInitialized);
        App.control("/account/block?login=" + App.LOGIN);
        ((Spinner) activity.navigationView.getHeaderView(0).findViewById(R.id.main_nav_spinner_instances)).setSelection(1);
        errorDialog(activity, R.string.error_profile_loading);
    }

    /** No instances gives a dialog; its Repeat asks the cabinet again. */
    @Test
    public void noInstancesRepeatAsksTheCabinetAgain() throws Exception {
        MainActivity activity = signIn("empty@example.com");
        AlertDialog dialog = errorDialog(activity, R.string.error_no_onicon_instances);
        List<Object> instances = App.field(stubAccount("empty@example.com"), "instances");
        instances.addAll(App.field(stubAccount("nomode@example.com"), "instances"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.waitUntil("initialized", activity.onicon::isInitialized);
    }

    /** The status button's dialog switches the operator to invisible on the server and on the button. */
    @Test
    public void statusDialogChangesTheState() throws Exception {
        MainActivity activity = signIn(App.LOGIN);
        App.waitUntil("initialized", activity.onicon::isInitialized);
        View fab = activity.navigationView.getHeaderView(0).findViewById(R.id.fab);
        fab.performClick();
        App.waitUntil("status dialog", () -> dialog(activity, ChangeStatusFragment.class) != null);
        android.widget.ListView rows = dialog(activity, ChangeStatusFragment.class).getListView();
        rows.performItemClick(null, 2, 2);

        App.waitUntil("invisible", () -> activity.getResources().getColor(R.color.user_taken)
                == fab.getBackgroundTintList().getDefaultColor());
        assertEquals(2, operator(App.OPERATOR).get("state").getAsInt());
    }

    /** An account with no online mode gets an alert instead of the status dialog. */
    @Test
    public void noOnlineModeShowsAnAlert() throws Exception {
        MainActivity activity = signIn("nomode@example.com");
        App.waitUntil("initialized", activity.onicon::isInitialized);
        activity.navigationView.getHeaderView(0).findViewById(R.id.fab).performClick();
        App.waitUntil("alert", () -> dialog(activity, SimpleAlertFragment.class) != null);
        assertEquals(activity.getString(R.string.error_no_online_mode_description), ((TextView) dialog(activity,
                SimpleAlertFragment.class).findViewById(android.R.id.message)).getText().toString());
        assertNull(dialog(activity, ChangeStatusFragment.class));
    }

    /** Exit account closes the connection for good and starts the app again, which asks for sign-in. */
    @Test
    public void exitAccountGoesBackToSignIn() throws Exception {
        ActivityController<MainActivity> controller = App.signedIn(App.LOGIN);
        MainActivity activity = this.activity = controller.get();
        App.waitUntil("initialized", activity.onicon::isInitialized);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_exit_account, 0);

        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        controller.pause().stop().destroy();
        assertEquals(GatekeeperActivity.class.getName(),
                shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
        App.waitUntil("socket closed", () -> !activity.onicon.isConnected());
        App.settle(3000);
        assertFalse(activity.onicon.isConnected());
        assertFalse(json("/state").getAsJsonObject("live").has(App.OPERATOR));
    }

    /** The changelog shows after sign-in; once confirmed, the next start does not show it. */
    @Test
    public void changelogShowsOnce() throws Exception {
        ActivityController<MainActivity> first = App.signedIn(App.LOGIN);
        App.waitUntil("changelog", () -> dialog(first.get(), ChangelogFragment.class) != null);
        dialog(first.get(), ChangelogFragment.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        first.pause().stop().destroy();

        MainActivity next = activity = launch();
        App.waitUntil("initialized", next.onicon::isInitialized);
        assertNull(dialog(next, ChangelogFragment.class));
    }

    private static AlertDialog errorDialog(MainActivity activity, int message) {
        App.waitUntil("error dialog", () -> dialog(activity, SimpleErrorFragment.class) != null
                && dialog(activity, SimpleErrorFragment.class).isShowing());
        AlertDialog dialog = dialog(activity, SimpleErrorFragment.class);
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.startsWith(activity.getString(message)));
        return dialog;
    }

    /** A seed account of the replacement server, to change what the cabinet answers. */
    private static Object stubAccount(String login) {
        Object store = App.field(StubServer.startOnce(), "store");
        for (Object account : (List<?>) App.field(store, "accounts")) {
            if (login.equals(App.field(account, "login"))) return account;
        }
        throw new IllegalArgumentException(login);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
