package mega.onicon.testing;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import mega.onicon.engine.Onicon;
import mega.onicon.ui.activity.Dispatcher;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.fragment.secondary.ConversationFragment;
import mega.onicon.ui.service.NotificationService;
import mega.onicon.ui.service.OniconGcmListenerService;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the background work, shared with the other tests that start signed in: the bound notification service, sleep, pushes from the server's outbox, notifications. */
public final class Background {

    private Background() {
    }

    /**
     * Application.onCreate binds NotificationService; Robolectric records the binding but creates
     * no service, so it is created here as the system does for BIND_AUTO_CREATE.
     */
    public static NotificationService notificationService() {
        return Robolectric.buildService(NotificationService.class).create().get();
    }

    /** Fresh servers, the bound notification service, and MainActivity signed in as the seed operator, its engine initialized. */
    public static ActivityController<MainActivity> started() throws Exception {
        App.servers();
        notificationService();
        ActivityController<MainActivity> main = App.signedIn(App.LOGIN);
        Onicon onicon = App.field(main.get(), "onicon");
        App.waitUntil("initialized", onicon::isInitialized);
        return main;
    }

    /** This install's FCM token (the Firebase stand-in's). */
    public static String token() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /** Puts the signed-in app in the background with its socket closed, as it is after ten seconds there. */
    public static void asleep(ActivityController<MainActivity> main) {
        App.waitUntil("push registration", () -> json("/state").getAsJsonObject("push_tokens").has(token()));
        main.pause().stop();
        main.get().getPresenter().goToSleep();
        App.waitUntil("socket closed", () -> !live(App.OPERATOR));
    }

    /**
     * Ends the test's app as the system does when it is closed: the presenter disconnects, so the
     * engine does not reconnect and fight the next test's sign-in for the same operator.
     */
    public static void quit(ActivityController<MainActivity> main) {
        if (!main.get().isDestroyed()) main.destroy();
    }

    /** Hands every push waiting for this install in the server's outbox to the app's messaging service, as Firebase does; returns how many. */
    public static int deliverPushes() {
        JsonObject outbox = json("/push/outbox?token=" + token());
        int count = 0;
        if (!outbox.has(token())) return 0;
        for (JsonElement push : outbox.getAsJsonArray(token())) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OniconGcmListenerService.class);
            for (Map.Entry<String, JsonElement> e : push.getAsJsonObject().entrySet()) {
                intent.putExtra(e.getKey(), e.getValue().getAsString());
            }
            Robolectric.buildService(OniconGcmListenerService.class, intent).create().startCommand(0, 1);
            count++;
        }
        App.settle(100);
        return count;
    }

    /** A visitor on the shop whose dialog the operator has joined; returns the visitor id. */
    public static String visitorInDialog() {
        String visitor = WorkWithVisitors.arrive(App.SHOP);
        App.control("/operator/say?operator=" + App.OPERATOR + "&visitor=" + visitor + "&text=Hello");
        return visitor;
    }

    public static JsonObject json(String control) {
        return new JsonParser().parse(App.control(control)).getAsJsonObject();
    }

    /** The operator's record on the server. */
    public static JsonObject operator(String id) {
        for (JsonElement account : json("/state").getAsJsonArray("engine_accounts")) {
            for (JsonElement o : account.getAsJsonObject().getAsJsonArray("operators")) {
                if (o.getAsJsonObject().get("_id").getAsString().equals(id)) return o.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(id);
    }

    /** Whether the operator has an authorized socket on the server. */
    public static boolean live(String operator) {
        return json("/state").getAsJsonObject("live").has(operator);
    }

    public static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** Taps a notification that opens MainActivity: the system brings it back with the new intent. */
    public static void tap(ActivityController<MainActivity> main, Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        main.start().newIntent(intent).resume();
    }

    /** The AlertDialog of the dialog fragment of that type shown by MainActivity, or null. */
    public static AlertDialog dialog(MainActivity main, Class<? extends DialogFragment> type) {
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(type.getName());
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    /** The conversation shown in MainActivity, or null. */
    public static String conversation(ActivityController<MainActivity> main) {
        Fragment current = App.<Dispatcher>field(main.get(), "dispatcher").getCurrentFragment();
        return current instanceof ConversationFragment
                ? current.getArguments().getString(ConversationFragment.KEY_CHANNEL_ID) : null;
    }
}
