/*
 * Covers the push channel from the app's side: the token is registered after initialization and
 * again on refresh, a ping is answered by a pong, a push without the app's payload is skipped, an
 * offline state push silences errors, and a logout push stops later pushes. Server state is read
 * through json("/state"), and the app's stored values through the PreferencesHelper taken from
 * MainActivity. Pushes sent while the activity sleeps are handed over by deliverPushes, which
 * returns how many there were.
 */
package mega.onicon.ui.service;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mega.onicon.engine.Onicon;
import mega.onicon.testing.App;
import mega.onicon.testing.Background;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.helper.NotificationsHelper;
import mega.onicon.ui.helper.PreferencesHelper;

import static mega.onicon.testing.Background.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private ActivityController<MainActivity> main;
    private PreferencesHelper preferences;

    @Before
    public void signIn() throws Exception {
        main = started();
        // The test reads the activity's own PreferencesHelper, so it sees the values the app
        // wrote.
        preferences = App.field(main.get(), "preferencesHelper");
    }

    @After
    public void quit() {
        Background.quit(main);
    }

    /** Once initialized the app registers its FCM token and device id. */
    @Test
    public void registersTokenOnInitialization() {
        // Registration happens after the app connects, so the test waits for the server to hold an
        // entry keyed by the current token.
        App.waitUntil("registered", () -> json("/state").getAsJsonObject("push_tokens").has(token()));
        JsonObject registration = json("/state").getAsJsonObject("push_tokens").getAsJsonObject(token());
        assertEquals(App.OPERATOR, registration.get("operator_id").getAsString());
        assertEquals(preferences.getDeviceId(), registration.get("device_id").getAsString());
    }

    /** A token that Firebase refreshes is saved and registered for this operator and device at once. */
    @Test
    public void refreshedTokenIsRegistered() {
        App.waitUntil("registered", () -> json("/state").getAsJsonObject("push_tokens").has(token()));
        // The refreshed token is written to the "firebase_instance_id" preferences under "token",
        // where it is expected to be read from when onTokenRefresh runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE)
                .edit().putString("token", "refreshed-token").commit();
        // onTokenRefresh is called directly on a created service, as if the token had been
        // refreshed.
        Robolectric.buildService(OniconInstanceIDListenerService.class).create().get().onTokenRefresh();
        App.waitUntil("registered again", () -> json("/state").getAsJsonObject("push_tokens").has("refreshed-token"));
        JsonObject registration = json("/state").getAsJsonObject("push_tokens").getAsJsonObject("refreshed-token");
        assertEquals(App.OPERATOR, registration.get("operator_id").getAsString());
        assertEquals(preferences.getDeviceId(), registration.get("device_id").getAsString());
        // Besides registering it, the app stores the new token as its GCM token.
        assertEquals("refreshed-token", preferences.getGcmToken());
    }

    /** A ping push is answered by pushPong with the token and device id. */
    @Test
    public void pingPushIsAnsweredByPong() {
        asleep(main);
        App.control("/push/ping?operator=" + App.OPERATOR);
        assertEquals(1, deliverPushes());
        // Exactly one pong is expected for one ping.
        App.waitUntil("pong", () -> json("/state").getAsJsonArray("pongs").size() == 1);
        JsonObject pong = json("/state").getAsJsonArray("pongs").get(0).getAsJsonObject();
        assertEquals(token(), pong.get("token").getAsString());
        assertEquals(preferences.getDeviceId(), pong.get("device_id").getAsString());
    }

    /** A push without the app's payload (such as a console message) is skipped, and the service finishes it. */
    @Test
    public void pushWithoutPayloadIsSkipped() {
        // The intent carries only a "message" extra, none of the app's own payload.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), OniconGcmListenerService.class).putExtra("message", "Hello");
        OniconGcmListenerService service = Robolectric.buildService(OniconGcmListenerService.class, push).create().startCommand(0, 1).get();
        // The service must stop itself after skipping the push rather than stay running.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** A state push is kept; set offline, the operator gets no error notification. */
    @Test
    public void offlineStatePushSilencesErrorNotifications() {
        asleep(main);
        App.control("/operator/state?operator=" + App.OPERATOR + "&state=0");
        App.control("/operator/kick?operator=" + App.OPERATOR + "&flag=-200");
        // The state push and the kick push are both delivered; the stored last state becomes 0,
        // and no ERROR notification follows.
        assertEquals(2, deliverPushes());
        assertEquals(0, preferences.getOniconLastState());
        assertNull(notification(NotificationsHelper.Type.ERROR.ordinal()));
    }

    /** A logout push in the background sets the exit flag, later pushes are ignored, and the app quits offline. */
    @Test
    public void logoutPushStopsLaterPushes() {
        String visitor = visitorInDialog();
        asleep(main);
        App.control("/operator/logout?operator=" + App.OPERATOR);
        App.control("/visitor/say?visitor=" + visitor + "&text=Hello");
        // Both the logout and the later message are delivered, yet only the exit flag is set and
        // the visitor's message notifies nobody.
        assertEquals(2, deliverPushes());
        assertTrue(preferences.isExitFlagSet());
        assertNull(notification(Onicon.getIdFromString(visitor)));

        // Bringing the activity back with the exit flag set makes it finish.
        main.start().resume();
        App.waitUntil("quit", () -> main.get().isFinishing());
        main.pause().stop().destroy();
        // After the activity is destroyed and the test settles for 2000, the operator must no
        // longer be live on the server.
        App.settle(2000);
        assertFalse(live(App.OPERATOR));
    }
}
