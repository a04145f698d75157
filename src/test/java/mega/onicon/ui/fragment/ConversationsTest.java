/*
 * Checks the conversations page, which lists one row per conversation. setUp brings in one shop
 * visitor and one blog visitor, then opens and leaves each chat, so the page holds two rows before
 * each test. The tests read rows through idAt and compare them with the numeric ids from number,
 * to check unread counts, newest-first order, and closing a conversation then undoing it from the
 * snackbar.
 */
package mega.onicon.ui.fragment;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mega.onicon.R;
import mega.onicon.engine.Onicon;
import mega.onicon.testing.App;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.fragment.primary.page.ConversationsFragment;
import mega.onicon.ui.fragment.secondary.ConversationFragment;

import static mega.onicon.testing.WorkWithVisitors.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversations page, closing a conversation and undoing it. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    private MainActivity activity;
    private String first;
    private String second;
    /**
     * The conversations page's list view, shared by idAt and both tests.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        activity = start();
        first = arrive(App.SHOP);
        second = arrive(App.BLOG);
        // Opening and backing out of each chat is what creates the two conversations the wait
        // below expects.
        chat(activity, first);
        activity.onBackPressed();
        chat(activity, second);
        activity.onBackPressed();
        list = App.field(page(activity, ConversationsFragment.class), "conversationsView");
        App.waitUntil("two conversations", () -> list.getAdapter().getItemCount() == 2);
    }

    /**
     * Reads the numeric visitor id shown in the row at the given position.
     */
    private String idAt(int position) {
        return ((TextView) row(list, position).findViewById(R.id.conversations_text_id)).getText().toString();
    }

    /**
     * Rows show the number derived from the visitor id string, so comparisons go through this.
     */
    private static String number(String visitor) {
        return String.valueOf(Onicon.getIdFromString(visitor));
    }

    @Test
    public void unreadCountsAndNewestFirst() {
        App.control("/visitor/say?visitor=" + second + "&text=One");
        // The pause puts the first visitor's messages clearly after the second's, so he must move
        // to the top.
        App.settle(1100);
        App.control("/visitor/say?visitor=" + first + "&text=Two");
        App.control("/visitor/say?visitor=" + first + "&text=Three");
        // Two messages from the first visitor give him an unread count of 2 and his latest text,
        // "Three", on top.
        App.waitUntil("first on top with 2 unread", () -> idAt(0).equals(number(first))
                && ((TextView) row(list, 0).findViewById(R.id.conversations_text_unread_messages)).getText().toString().equals("2"));
        assertEquals("Three", ((TextView) row(list, 0).findViewById(R.id.conversations_text_message)).getText().toString());
        assertEquals(number(second), idAt(1));

        // After another pause a new message from the second visitor puts him back on top.
        App.settle(1100);
        App.control("/visitor/say?visitor=" + second + "&text=Four");
        App.waitUntil("second on top", () -> idAt(0).equals(number(second)));
    }

    @Test
    public void closeAndUndo() {
        String top = idAt(0);
        // Which visitor is on top is read from the row instead of assumed, and that is the one
        // that gets closed.
        String closed = top.equals(number(first)) ? first : second;
        assertTrue(row(list, 0).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press menu closes the conversation: its row goes, a dialog_completed
        // snackbar appears, and the server lists no operators.
        shadowOf(menu.getListView()).performItemClick(0);
        App.waitUntil("closed", () -> list.getAdapter().getItemCount() == 1
                && activity.getString(R.string.dialog_completed).equals(snackbar(activity)));
        assertTrue(App.control("/state").contains("\"operators\":[]"));

        // The snackbar's action undoes the close by opening that visitor's chat, and his channel
        // comes back.
        activity.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        ConversationFragment chat = current(activity, ConversationFragment.class);
        assertEquals(closed, chat.getChannelId());
        App.waitUntil("reopened", () -> onicon(activity).getChannel(closed) != null);
    }
}
