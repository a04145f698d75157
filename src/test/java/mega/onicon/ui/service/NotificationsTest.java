/*
 * Covers the notifications the app raises for visitor messages, calls, colleague invitations and
 * errors. Some tests put MainActivity to sleep and count the pushes handed over by deliverPushes;
 * others let the running app get the event over the socket. Each test drives the server through
 * App.control, reads the notification by id, taps it with tap(), and waits until
 * conversation(main) shows the expected visitor. Message notifications use an id derived from the
 * visitor through Onicon.getIdFromString, while calls, invitations and errors each use one id
 * taken from the NotificationsHelper.Type ordinal. Setup signs in through Background.started and
 * teardown quits through Background.quit.
 */
package mega.onicon.ui.service;

import android.app.Notification;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import mega.onicon.R;
import mega.onicon.engine.Onicon;
import mega.onicon.testing.App;
import mega.onicon.testing.Background;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.fragment.dialog.InvitationFragment;
import mega.onicon.ui.helper.NotificationsHelper;

import static mega.onicon.testing.Background.*;
import static mega.onicon.testing.WorkWithVisitors.arrive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private ActivityController<MainActivity> main;

    @Before
    public void signIn() throws Exception {
        main = started();
    }

    @After
    public void quit() {
        Background.quit(main);
    }

    /** Each visitor's message push notifies under that visitor; its tap opens that visitor's conversation. */
    @Test
    public void messagePushNotifiesAndTapOpensThatConversation() {
        String first = visitorInDialog();
        String second = visitorInDialog();
        asleep(main);
        App.control("/visitor/say?visitor=" + first + "&text=Where+is+my+order");
        App.control("/visitor/say?visitor=" + second + "&text=Hi");
        // Each visitor's message is one push, so both must be delivered while the app sleeps.
        assertEquals(2, deliverPushes());
        // Each visitor's message notification has its own id, so the first visitor's notification
        // is still there after the second message; the "+" signs in the query come back as spaces,
        // so "Where+is+my+order" reads "Where is my order".
        Notification n = notification(Onicon.getIdFromString(first));
        assertNotNull(n);
        assertEquals("Where is my order", text(n));
        tap(main, n);
        App.waitUntil("conversation", () -> first.equals(conversation(main)));
    }

    /** A visitor's call push notifies; its tap opens that visitor's conversation. */
    @Test
    public void callPushNotifiesAndTapOpensConversation() {
        String visitor = arrive(App.SHOP);
        asleep(main);
        App.control("/visitor/call?visitor=" + visitor + "&call=true");
        assertEquals(1, deliverPushes());
        // Calls share the single CALL id; the body is notification_body_user formatted with the
        // visitor's numeric id from getIdFromString.
        Notification n = notification(NotificationsHelper.Type.CALL.ordinal());
        assertEquals(text(R.string.notification_body_user, Onicon.getIdFromString(visitor)), text(n));
        tap(main, n);
        App.waitUntil("conversation", () -> visitor.equals(conversation(main)));
    }

    /** Over the socket: the call notification goes when the calling visitor leaves. */
    @Test
    public void callNotificationEndsWhenVisitorLeaves() {
        String visitor = arrive(App.SHOP);
        App.control("/visitor/call?visitor=" + visitor + "&call=true");
        // With no asleep(), the call reaches the running app over the socket, and the notification
        // is awaited rather than counted.
        App.waitUntil("call", () -> notification(NotificationsHelper.Type.CALL.ordinal()) != null);
        App.control("/visitor/leave?visitor=" + visitor);
        // The visitor leaving must remove the call notification, which the wait sees as null.
        App.waitUntil("call gone", () -> notification(NotificationsHelper.Type.CALL.ordinal()) == null);
    }

    /** A colleague's invitation push notifies; its tap opens the conversation. */
    @Test
    public void invitationPushNotifiesAndTapOpensConversation() {
        String visitor = arrive(App.SHOP);
        // The colleague speaks to the visitor before the invitation is sent.
        App.control("/operator/say?operator=" + App.COLLEAGUE + "&visitor=" + visitor + "&text=Hello");
        asleep(main);
        App.control("/operator/invite?from=" + App.COLLEAGUE + "&to=" + App.OPERATOR + "&visitor=" + visitor);
        assertEquals(1, deliverPushes());
        Notification n = notification(NotificationsHelper.Type.INVITATION.ordinal());
        // For invitations the title is checked, not the body.
        assertEquals(text(R.string.notification_title_invitation), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        tap(main, n);
        App.waitUntil("conversation", () -> visitor.equals(conversation(main)));
    }

    /** Over the socket: the operator's own invitation of a colleague notifies nobody here. */
    @Test
    public void ownInvitationOfColleagueIsNotNotified() {
        String visitor = visitorInDialog();
        App.control("/operator/invite?from=" + App.OPERATOR + "&to=" + App.COLLEAGUE + "&visitor=" + visitor);
        // With no event to wait for, the test settles for a fixed 500 and then checks that no
        // invitation notification appeared in that time.
        App.settle(500);
        assertNull(notification(NotificationsHelper.Type.INVITATION.ordinal()));
    }

    /** A colleague's invitation while the app is open offers a dialog whose Open shows the conversation. */
    @Test
    public void invitationInForegroundOffersConversation() {
        String visitor = arrive(App.SHOP);
        App.control("/operator/say?operator=" + App.COLLEAGUE + "&visitor=" + visitor + "&text=Hello");
        App.control("/operator/invite?from=" + App.COLLEAGUE + "&to=" + App.OPERATOR + "&visitor=" + visitor);
        App.waitUntil("dialog", () -> dialog(main.get(), InvitationFragment.class) != null);
        // BUTTON_POSITIVE is the dialog's Open button, which should show the conversation.
        dialog(main.get(), InvitationFragment.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitUntil("conversation", () -> visitor.equals(conversation(main)));
    }

    /** An error push notifies once; its tap brings the app back, which reconnects and clears it. */
    @Test
    public void errorPushNotifiesOnceAndTapReconnects() {
        asleep(main);
        App.control("/operator/kick?operator=" + App.OPERATOR + "&flag=-200");
        App.control("/operator/kick?operator=" + App.OPERATOR + "&flag=-201");
        // Two kicks give two pushes but share the one ERROR id, so at most one error notification
        // is shown; its title must be error_removed_by_cleaner.
        assertEquals(2, deliverPushes());
        Notification n = notification(NotificationsHelper.Type.ERROR.ordinal());
        assertEquals(text(R.string.error_removed_by_cleaner), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        tap(main, n);
        // After the tap, the operator must be live on the server again and the error notification
        // must be gone.
        App.waitUntil("reconnected", () -> live(App.OPERATOR) && notification(NotificationsHelper.Type.ERROR.ordinal()) == null);
    }

    /** A sign-in elsewhere while the app is in the background notifies instead of the dialog. */
    @Test
    public void doubleLoginInBackgroundNotifies() {
        // Pausing and stopping the activity puts the app in the background while the socket stays
        // connected, so the kick arrives there rather than as a push.
        main.pause().stop();
        App.control("/operator/kick?operator=" + App.OPERATOR + "&flag=-162");
        App.waitUntil("notification", () -> notification(NotificationsHelper.Type.ERROR.ordinal()) != null);
        assertEquals(text(R.string.error_double_auth),
                notification(NotificationsHelper.Type.ERROR.ordinal()).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /**
     * Formats the string resource with the given arguments, as the notification body does.
     */
    private String text(int id, Object... args) {
        return main.get().getString(id, args);
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
