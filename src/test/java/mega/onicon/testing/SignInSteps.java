package mega.onicon.testing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import mega.onicon.ui.activity.MainActivity;
import ru.galtetor.lib.gatekeeper.ui.GatekeeperActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in steps: going through the sign-in screens as a person does, each started as the system starts it. */
public final class SignInSteps {

    /** Opened activity → {the activity that started it, its request}. */
    private static final Map<Activity, Object[]> OPENED = new HashMap<>();

    private SignInSteps() {
    }

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity that {@code from} last started for a result. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(type, request.intent).setup().get();
        OPENED.put(child, new Object[]{from, request.intent});
        return child;
    }

    /** Waits until the activity finishes and hands its result to the one that started it. */
    public static void back(Activity child) {
        App.waitUntil(child.getLocalClassName() + " finished", child::isFinishing);
        Object[] opened = OPENED.remove(child);
        shadowOf((Activity) opened[0]).receiveResult((Intent) opened[1],
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The gatekeeper that MainActivity asked for, its privacy policy accepted. */
    public static GatekeeperActivity gatekeeper(MainActivity main) {
        return accept(open(main, GatekeeperActivity.class));
    }

    public static GatekeeperActivity accept(GatekeeperActivity gatekeeper) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return gatekeeper;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The last SMS that the server sent to the phone: text, password, hash. */
    public static JSONObject sms(String phone) throws Exception {
        return new JSONObject(App.control("/sms?phone=" + phone));
    }

    /** True when a view of the activity's window (a snackbar too) shows the text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
