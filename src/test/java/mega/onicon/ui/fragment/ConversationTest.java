/*
 * Drives the conversation screen under Robolectric against a test server that is steered through
 * App.control URLs. Each test starts the main activity, brings one shop visitor in, and usually
 * opens that visitor's chat. Server events such as a visitor speaking, typing, leaving, returning
 * or being forgotten, or a colleague speaking or changing state, are fired by URL. App.waitUntil
 * then polls until the UI shows them, because updates arrive asynchronously. Private views are
 * read by field name through App.field, so renaming such a field in a fragment breaks these tests.
 * Server-side effects of UI actions are checked by searching the text returned by /state.
 */
package mega.onicon.ui.fragment;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mega.onicon.R;
import mega.onicon.engine.Flag;
import mega.onicon.engine.Onicon;
import mega.onicon.testing.App;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.fragment.dialog.BanConfirmFragment;
import mega.onicon.ui.fragment.dialog.InviteOperatorFragment;
import mega.onicon.ui.fragment.secondary.ConversationFragment;
import mega.onicon.ui.fragment.tertiary.QuickMessagesFragment;
import mega.onicon.ui.fragment.tertiary.UserInfoFragment;
import mega.onicon.ui.fragment.tertiary.UserOperatorsFragment;

import static mega.onicon.testing.WorkWithVisitors.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat, quick messages, operators and invite, ban. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and visitor
     * from setUp.
     */
    private MainActivity activity;
    /**
     * Id string of the visitor made by arrive(App.SHOP); titles and rows show the number
     * Onicon.getIdFromString derives from it.
     */
    private String visitor;

    @Before
    public void setUp() throws Exception {
        // The activity is started before the visitor arrives, and every test here uses both.
        activity = start();
        visitor = arrive(App.SHOP);
    }

    @Test
    public void chatWithVisitor() {
        // The visitor speaks before the chat is opened, so the history loaded when it opens must
        // hold exactly this one message, as the count of 1 below checks.
        App.control("/visitor/say?visitor=" + visitor + "&text=Earlier");
        ConversationFragment chat = chat(activity, visitor);
        RecyclerView messages = App.field(chat, "messagesView");
        Toolbar toolbar = App.field(chat, "toolbarView");
        assertEquals(1, messages.getAdapter().getItemCount());
        // The title is formatted with the numeric id, not the raw visitor string.
        assertEquals(activity.getString(R.string.title_conversation, Onicon.getIdFromString(visitor)), toolbar.getTitle().toString());
        assertEquals(activity.getString(R.string.user_status_online), toolbar.getSubtitle().toString());

        EditText input = App.field(chat, "messageInputView");
        View send = App.field(chat, "sendButton");
        input.setText("Hello");
        send.performClick();
        // Sending is asynchronous, so the test waits for both the echoed second row and the
        // cleared input instead of asserting right after the click.
        App.waitUntil("echo", () -> messages.getAdapter().getItemCount() == 2 && input.getText().length() == 0);
        String state = App.control("/state");
        // Server state must hold the stored message and an operator_typing entry keyed by this
        // visitor, so one send reports both.
        assertTrue(state.contains("\"message\":\"Hello\"") && state.contains("\"operator_typing\":{\"" + visitor));

        App.control("/visitor/typing?visitor=" + visitor);
        View typing = App.field(chat, "userTypingView");
        // The typing indicator appears only once the visitor's typing event has reached the chat.
        App.waitUntil("typing shown", () -> typing.getVisibility() == View.VISIBLE);
        App.control("/visitor/say?visitor=" + visitor + "&text=Help");
        // One visitor message must both add the third row and hide the typing indicator.
        App.waitUntil("visitor's message", () -> messages.getAdapter().getItemCount() == 3 && typing.getVisibility() != View.VISIBLE);

        App.control("/operator/say?operator=" + App.COLLEAGUE + "&visitor=" + visitor + "&text=Hi");
        // A colleague writing to the same visitor is announced by a toast carrying the colleague's
        // name from the seed data.
        App.waitUntil("colleague joined", () -> activity.getString(R.string.operator_joined_to_conversation, "Petrov Ivan")
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        App.control("/visitor/leave?visitor=" + visitor);
        // Leaving switches the subtitle to offline; the toast is asserted only after that wait,
        // because both come from the same event.
        App.waitUntil("visitor left", () -> activity.getString(R.string.user_status_offline).equals(String.valueOf(toolbar.getSubtitle())));
        assertEquals(activity.getString(R.string.user_left_message), ShadowToast.getTextOfLatestToast());
    }

    /** E_MESSAGE: a send to a visitor who left offers Repeat, which sends it once he is back. */
    @Test
    public void failedSendOffersRepeat() {
        // The chat is opened while the visitor is still online, so it can see him go offline.
        ConversationFragment chat = chat(activity, visitor);
        App.control("/visitor/leave?visitor=" + visitor);
        Toolbar toolbar = App.field(chat, "toolbarView");
        // Waiting for offline first makes the send below fail instead of racing the leave.
        App.waitUntil("visitor left", () -> activity.getString(R.string.user_status_offline).equals(String.valueOf(toolbar.getSubtitle())));
        ((EditText) App.field(chat, "messageInputView")).setText("Still there?");
        ((View) App.field(chat, "sendButton")).performClick();
        // A failed send shows a snackbar with error_message and a Repeat action, read back through
        // snackbar(activity).
        App.waitUntil("repeat offered", () -> activity.getString(R.string.error_message).equals(snackbar(activity)));

        // The same visitor id arrives again, so the repeated send goes to the existing chat.
        App.control("/visitor/arrive?visitor=" + visitor);
        App.waitUntil("visitor back", () -> activity.getString(R.string.user_status_online).equals(String.valueOf(toolbar.getSubtitle())));
        activity.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        RecyclerView messages = App.field(chat, "messagesView");
        // The failed send added no row, so once the repeat succeeds the list holds exactly one
        // message.
        App.waitUntil("sent on repeat", () -> messages.getAdapter().getItemCount() == 1);
        assertTrue(App.control("/state").contains("\"message\":\"Still there?\""));
    }

    @Test
    public void quickMessagesFillAndSend() {
        ConversationFragment chat = chat(activity, visitor);
        // The quick-messages button must be visible in a visitor's chat before it can be pressed.
        View button = App.field(chat, "quickMessagesView");
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        QuickMessagesFragment sheet = sheet(activity, QuickMessagesFragment.class);
        RecyclerView rows = App.field(sheet, "messagesView");
        // The sheet's adapter is null until its rows load, so the wait checks for null before
        // counting the four rows.
        App.waitUntil("rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        EditText input = App.field(chat, "messageInputView");
        // A plain click on a row only fills the input and sends nothing, which is why the message
        // list is not checked here.
        row(rows, 1).performClick();
        App.waitUntil("input filled", () -> input.getText().toString().equals("Hello! How can I help you?"));

        button.performClick();
        // After the button is pressed again the sheet is looked up anew, so the rows view from the
        // first opening is not reused.
        QuickMessagesFragment again = sheet(activity, QuickMessagesFragment.class);
        RecyclerView rows2 = App.field(again, "messagesView");
        App.waitUntil("rows", () -> rows2.getAdapter() != null && rows2.getAdapter().getItemCount() == 4);
        // A long click on a row sends that text at once, so the chat gains a row and the input
        // ends up empty.
        row(rows2, 3).performLongClick();
        RecyclerView messages = App.field(chat, "messagesView");
        App.waitUntil("sent", () -> messages.getAdapter().getItemCount() == 1 && input.getText().length() == 0);
        assertTrue(App.control("/state").contains("Your order is on its way."));
    }

    /** The invite button's dialog of operators to choose from. */
    private static AlertDialog inviteDialog(UserOperatorsFragment sheet) {
        ((View) App.field(sheet, "inviteOperatorButton")).performClick();
        // The invite dialog is a child fragment of the sheet, tagged with its class name; the wait
        // covers the time before it is added.
        App.waitUntil("invite dialog", () -> sheet.getChildFragmentManager().findFragmentByTag(InviteOperatorFragment.class.getName()) != null);
        return (AlertDialog) ((InviteOperatorFragment) sheet.getChildFragmentManager()
                .findFragmentByTag(InviteOperatorFragment.class.getName())).getDialog();
    }

    /** Only colleagues who are online are offered. */
    @Test
    public void inviteColleagueFromOperatorsSheet() {
        ConversationFragment chat = chat(activity, visitor);
        Toolbar toolbar = App.field(chat, "toolbarView");
        // performIdentifierAction returns true only when the toolbar menu has this item and
        // handles it.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_operators, 0));
        UserOperatorsFragment sheet = sheet(activity, UserOperatorsFragment.class);
        RecyclerView operators = App.field(sheet, "operatorsRecycler");
        // One row here means one operator is already in this dialog before anyone is invited.
        App.waitUntil("dialog operators", () -> operators.getAdapter() != null && operators.getAdapter().getItemCount() == 1);

        // The wait labels show that the test treats state 0 as offline and 1 as online.
        App.control("/operator/state?operator=" + App.COLLEAGUE + "&state=0");
        App.waitUntil("colleague offline", () -> onicon(activity).getOperator(App.COLLEAGUE).getState() == 0);
        // While the only colleague is offline the invite list is empty; it is dismissed so the
        // next press builds it again.
        assertEquals(0, inviteDialog(sheet).getListView().getCount());
        inviteDialog(sheet).dismiss();
        App.control("/operator/state?operator=" + App.COLLEAGUE + "&state=1");
        App.waitUntil("colleague online", () -> onicon(activity).getOperator(App.COLLEAGUE).getState() == 1);
        AlertDialog dialog = inviteDialog(sheet);
        assertEquals(1, dialog.getListView().getCount());
        // Clicking the single row invites the colleague; the server then records him as
        // to_operator_id.
        shadowOf(dialog.getListView()).performItemClick(0);
        App.waitUntil("invited", () -> activity.getString(R.string.operator_invited_message).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(App.control("/state").contains("\"to_operator_id\":\"" + App.COLLEAGUE + "\""));
    }

    @Test
    public void banAfterConfirm() {
        ConversationFragment chat = chat(activity, visitor);
        Toolbar toolbar = App.field(chat, "toolbarView");
        // The ban item only opens a confirmation dialog; the ban happens on the positive button.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_ban, 0));
        App.waitUntil("confirm", () -> chat.getChildFragmentManager().findFragmentByTag(BanConfirmFragment.class.getName()) != null);
        AlertDialog dialog = (AlertDialog) ((BanConfirmFragment) chat.getChildFragmentManager()
                .findFragmentByTag(BanConfirmFragment.class.getName())).getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A ban is confirmed by a user_banned_message snackbar and by banned:true in server state.
        App.waitUntil("banned", () -> activity.getString(R.string.user_banned_message).equals(snackbar(activity)));
        assertTrue(App.control("/state").contains("\"banned\":true"));
    }

    /** E_CHANNEL_CONNECT: the chat of a visitor whom the server has forgotten stays in progress. */
    @Test
    public void forgottenVisitorsChatIsRefused() {
        // The visitor must first leave and be dropped by the app, then be forgotten by the server,
        // so that opening his chat fails.
        App.control("/visitor/leave?visitor=" + visitor);
        App.waitUntil("visitor gone", () -> onicon(activity).getUser(visitor) == null);
        App.control("/visitor/forget?visitor=" + visitor);
        // The chat is opened straight through the activity, because no row leads to a visitor who
        // has left.
        activity.openConversation(visitor);
        ConversationFragment chat = current(activity, ConversationFragment.class);
        // The refusal shows only as the engine's last error, flagged E_CHANNEL_CONNECT.
        App.waitUntil("dialog refused", () -> onicon(activity).getLastError() != null
                && onicon(activity).getLastError().getFlag() == Flag.E_CHANNEL_CONNECT);
        // The progress view stays visible, because the refused chat never finishes loading.
        assertEquals(View.VISIBLE, ((View) App.field(chat, "progressView")).getVisibility());
    }

    /** E_USER_INFO: the info sheet of a visitor whom the server has forgotten shows its error. */
    @Test
    public void forgottenVisitorsInfoShowsTheError() {
        // The chat is opened while the visitor exists, so its toolbar menu is in place after he is
        // forgotten.
        ConversationFragment chat = chat(activity, visitor);
        App.control("/visitor/leave?visitor=" + visitor);
        App.waitUntil("visitor gone", () -> onicon(activity).getUser(visitor) == null);
        App.control("/visitor/forget?visitor=" + visitor);
        Toolbar toolbar = App.field(chat, "toolbarView");
        // The info sheet asks the server, which no longer knows the visitor, so the sheet shows
        // "visitor not found" inside error_user_info.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_info, 0));
        TextView error = App.field(sheet(activity, UserInfoFragment.class), "errorView");
        App.waitUntil("info error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_user_info, "visitor not found"), error.getText().toString());
    }
}
