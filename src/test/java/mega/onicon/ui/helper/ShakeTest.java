/*
 * Checks that, with shake-to-answer turned on, shaking the phone opens the conversation of the
 * visitor whose call came first, not the newest one. The preference is committed and a fake
 * accelerometer is registered with Robolectric's SensorManager shadow before the activity starts,
 * so both already exist when the activity looks for them. Two visitors are put into call state one
 * after the other, waiting for each call to show up in the engine. A burst of strong accelerometer
 * readings is then sent, and the open ConversationFragment must belong to the older call.
 */
package mega.onicon.ui.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import mega.onicon.R;
import mega.onicon.testing.App;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.fragment.secondary.ConversationFragment;

import static mega.onicon.testing.WorkWithVisitors.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shake to take the oldest waiting call. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    @Test
    public void shakeOpensOldestCall() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the preference is already stored when the activity
        // reads it at start.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string._pref_call_shake), true).commit();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before start() so it is there when the activity looks up the
        // sensor.
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity activity = start();

        String oldest = arrive(App.SHOP);
        String newer = arrive(App.BLOG);
        // The test waits for the first call to reach the engine before it starts the second, which
        // fixes which call is older.
        App.control("/visitor/call?visitor=" + oldest + "&call=true");
        App.waitUntil("first call", () -> onicon(activity).getUser(oldest) != null && onicon(activity).getUser(oldest).isCall());
        App.control("/visitor/call?visitor=" + newer + "&call=true");
        App.waitUntil("second call", () -> onicon(activity).getUser(newer) != null && onicon(activity).getUser(newer).isCall());

        // Ten events with 20 on the x axis and timestamps 50 ms apart (i * 50,000,000 ns, so 0 to
        // 450 ms) make a short, strong shake.
        for (int i = 0; i < 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{20, 0, 0}).setTimestamp(i * 50_000_000L).build());
        }
        // The conversation that opens must be the first caller's channel, even though the newer
        // visitor is also calling.
        assertEquals(oldest, current(activity, ConversationFragment.class).getChannelId());
    }
}
