/*
 * Robolectric tests that start fresh servers, sign in as the seed operator before each test, then
 * open the profile, settings and help from the main screen's drawer. MainActivity's starts are
 * only recorded, so each test takes the recorded intent and builds the next activity from it.
 * After each test the engine is disconnected so that it does not reconnect during the next test's
 * sign-in.
 */
package mega.onicon.ui.activity;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mega.onicon.R;
import mega.onicon.testing.App;
import mega.onicon.ui.helper.SettingsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that the drawer of the main screen opens: profile, settings, help. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        App.servers();
        main = App.signedIn(App.LOGIN).get();
    }

    @After
    public void shutDown() {
        // Without this the engine of this test's activity would keep reconnecting as the same
        // operator while the next test signs in.
        main.onicon.disconnect(true);
    }

    /** The drawer header opens the profile with the operator's name, e-mail and IP; Up is taken. */
    @Test
    public void headerOpensTheProfile() {
        App.waitUntil("initialized", main.onicon::isInitialized);
        main.navigationView.getHeaderView(0).performClick();
        // The click only records the start; the profile activity is built and set up here from
        // that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The profile fields fill in after a server answer, so the assertion waits for a non-empty
        // name first.
        App.waitUntil("profile", () -> profile.nameView.getText().length() > 0);
        assertEquals("Ivanova Olga operator@example.com 127.0.0.1", profile.nameView.getText() + " "
                + profile.emailView.getText() + " " + profile.ipView.getText());

        // Up hands the parent named in the manifest to the system (without one it throws).
        assertTrue(shadowOf(profile).clickMenuItem(android.R.id.home));
    }

    /** What the settings screen writes is what SettingsHelper reads. */
    @Test
    public void settingsWriteWhatTheHelperReads() {
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // A framework PreferenceFragment, so it is found through the framework fragment manager,
        // not the support one.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_content);
        // The presenter's own helper, so its reads see exactly what the settings screen wrote.
        SettingsHelper helper = App.field(main.getPresenter(), "settingsHelper");
        assertFalse(helper.isCallShakeEnabled());
        assertTrue(helper.isMessageNotificationsEnabled());

        // Each tap toggles its preference, so the defaults checked above (shake off, notifications
        // on) come out reversed.
        click(fragment, R.string._pref_call_shake);
        click(fragment, R.string._pref_message_notifications);
        assertTrue(helper.isCallShakeEnabled());
        assertFalse(helper.isMessageNotificationsEnabled());
    }

    /** Help opens the help page in a browser; without a browser a toast says so. */
    @Test
    public void helpOpensTheBrowser() {
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_help, 0);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + main.getString(R.string._help_url),
                browser.getAction() + " " + browser.getDataString());

        // With activity checking on and nothing registered to view the help URL, the start fails
        // and the app shows its error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_help, 0);
        assertEquals(main.getString(R.string.error_start_browser), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the preference's row in the settings list. */
    private static void click(PreferenceFragment fragment, int key) {
        Preference preference = fragment.findPreference(fragment.getString(key));
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // The list's items are the Preference objects themselves, so identity finds the row.
            if (list.getItemAtPosition(i) == preference) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // No row in the list holds the preference; the key names it in the failure.
        throw new IllegalArgumentException(preference.getKey());
    }
}
