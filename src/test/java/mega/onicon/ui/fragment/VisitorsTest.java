/*
 * Tests the visitors page, its filters and the visitor info sheet. setUp keeps the
 * ActivityController from Background.started(), so the rotation test can recreate the activity.
 * Because pages and toolbars are replaced on recreation, menu() and the page lookups read the
 * current fragment each time. Visitors and their events come from the test server, and every check
 * waits with App.waitUntil.
 */
package mega.onicon.ui.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import mega.onicon.R;
import mega.onicon.engine.Channel;
import mega.onicon.engine.Onicon;
import mega.onicon.testing.App;
import mega.onicon.testing.Background;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.fragment.primary.page.VisitorsFragment;
import mega.onicon.ui.fragment.secondary.ConversationFragment;
import mega.onicon.ui.fragment.tertiary.UserInfoFragment;

import rx.Scheduler;

import static mega.onicon.testing.WorkWithVisitors.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The visitors page and its filter, and the visitor info sheet. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {

    /**
     * Kept so that recreate() can rebuild the activity; activity is then reassigned to the new
     * instance.
     */
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        main = Background.started();
        activity = main.get();
    }

    /**
     * True only when the list has exactly one row and that row shows the given visitor's numeric
     * id.
     */
    private boolean only(RecyclerView list, String visitor) {
        return list.getAdapter().getItemCount() == 1 && ((TextView) row(list, 0).findViewById(R.id.visitors_text_id))
                .getText().toString().equals(String.valueOf(Onicon.getIdFromString(visitor)));
    }

    /**
     * The filter items sit in the main fragment's toolbar menu, which is looked up anew on each
     * call.
     */
    private Menu menu() {
        return ((Toolbar) App.field(activity.getSupportFragmentManager().findFragmentById(R.id.main_content), "toolbarView")).getMenu();
    }

    /** The visitors filters: calls, mine and taken. */
    @Test
    public void visitorsPageFiltersAndOpensChat() {
        RecyclerView list = App.field(page(activity, VisitorsFragment.class), "visitorsView");
        String quiet = arrive(App.SHOP);
        App.waitUntil("one card", () -> list.getAdapter().getItemCount() == 1);
        String caller = arrive(App.BLOG);
        App.waitUntil("two cards", () -> list.getAdapter().getItemCount() == 2);
        // The later arrival, from the blog, is shown at row 0.
        TextView domain = row(list, 0).findViewById(R.id.visitors_text_domain);
        assertEquals("blog.example.com", domain.getText().toString());
        // The row's info button opens the info sheet for that visitor, not the chat.
        row(list, 0).findViewById(R.id.visitors_button_user_info).performClick();
        UserInfoFragment info = sheet(activity, UserInfoFragment.class);
        assertEquals(caller, info.getUserId());
        info.dismiss();

        // Marking the caller as calling lets the calls filter keep only him.
        App.control("/visitor/call?visitor=" + caller + "&call=true");
        App.waitUntil("the call", () -> onicon(activity).getUser(caller) != null && onicon(activity).getUser(caller).isCall());
        assertTrue(menu().performIdentifierAction(R.id.menu_filter_calls, 0));
        App.waitUntil("only the caller", () -> only(list, caller));

        // Clicking the row opens that visitor's chat; the back press then returns to the page.
        row(list, 0).performClick();
        assertEquals(caller, current(activity, ConversationFragment.class).getChannelId());
        activity.onBackPressed();
        App.control("/operator/say?operator=" + App.COLLEAGUE + "&visitor=" + quiet + "&text=Hi");
        App.waitUntil("taken by the colleague", () -> onicon(activity).getUser(quiet).isTaken());
        // The page is looked up again after returning from the chat, so the old list view is not
        // reused.
        RecyclerView again = App.field(page(activity, VisitorsFragment.class), "visitorsView");
        // Pressing the calls item a second time turns that filter off, so both cards return.
        menu().performIdentifierAction(R.id.menu_filter_calls, 0);
        App.waitUntil("no filter", () -> again.getAdapter().getItemCount() == 2);
        App.settle(300); // each rebuild appends its sites' visitors from a worker; let them all land
        // The caller's chat was opened here and the quiet visitor is taken by the colleague, so
        // the mine filter keeps only the caller.
        menu().performIdentifierAction(R.id.menu_filter_mine, 0);
        App.waitUntil("only mine", () -> only(again, caller));
        // The taken filter shows both visitors: the caller is taken here and the quiet visitor by
        // the colleague.
        menu().performIdentifierAction(R.id.menu_filter_taken, 0);
        App.waitUntil("all taken", () -> again.getAdapter().getItemCount() == 2);
    }

    /** A visitor who opens a page without a title is shown on that page. */
    @Test
    public void visitorOpensAPageWithoutTitle() {
        RecyclerView list = App.field(page(activity, VisitorsFragment.class), "visitorsView");
        String visitor = arrive(App.SHOP);
        App.waitUntil("one card", () -> list.getAdapter().getItemCount() == 1);
        // The URL is percent-encoded inside the control query; the page has no title, so the
        // engine keeps null for it.
        App.control("/visitor/page?visitor=" + visitor + "&url=http%3A%2F%2Fshop.example.com%2Fblank");
        App.waitUntil("the new page", () -> "http://shop.example.com/blank".equals(
                ((TextView) row(list, 0).findViewById(R.id.visitors_text_url)).getText().toString()));
        assertNull(onicon(activity).getUser(visitor).getLastUrlTitle());
    }

    /** The sheet of a visitor who left asks the server; its location opens in a maps app. */
    @Test
    public void infoSheetAsksServerForVisitorWhoLeft() {
        ComponentName maps = new ComponentName("org.example.maps", "org.example.maps.MapActivity");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maps, geo);
        // Background.json parses the server's reply, and its visitor_id field names the new
        // visitor, who carries a location and a last URL.
        String visitor = Background.json("/visitor/arrive?site=" + App.SHOP + "&geo=Berlin&url="
                + "http%3A%2F%2Fshop.example.com%2Fcart").get("visitor_id").getAsString();
        ConversationFragment chat = chat(activity, visitor);
        App.control("/visitor/leave?visitor=" + visitor);
        // Once the visitor has left and been dropped locally, the sheet can only fill its fields
        // from the server.
        App.waitUntil("visitor forgotten", () -> onicon(activity).getUser(visitor) == null);
        Toolbar toolbar = App.field(chat, "toolbarView");
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_info, 0));
        UserInfoFragment info = sheet(activity, UserInfoFragment.class);
        TextView location = App.field(info, "locationView");
        App.waitUntil("info", () -> "Berlin".equals(location.getText().toString()));
        assertEquals("http://shop.example.com/cart", ((TextView) App.field(info, "lastUrlView")).getText().toString());
        assertEquals(activity.getString(R.string.title_user_info, Onicon.getIdFromString(visitor)),
                ((TextView) App.field(info, "nameView")).getText().toString());
        ((View) App.field(info, "openLocationButton")).performClick();
        // The location button starts a geo: intent whose query is the location text.
        assertEquals("geo:0,0?q=Berlin", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The screen made again (a rotation) while the sites' visitors are still counted ends the progress on the new screen. */
    @Test
    public void rotationWhileCountingEndsProgressOnNewScreen() {
        // All site channels must be ready first, so the filter change below starts the counting
        // rather than waiting on a connection.
        App.waitUntil("site channels ready", () -> onicon(activity).getSiteChannelsSet().stream().allMatch(Channel::isReady));
        // The presenter's worker is held busy, as on a slow device, until the new screen has its view.
        CountDownLatch slowWorker = new CountDownLatch(1);
        ((Scheduler) App.field(page(activity, VisitorsFragment.class).getPresenter(), "bgScheduler")).createWorker().schedule(() -> {
            // Runnable cannot throw checked exceptions, so an interrupt is rethrown as
            // IllegalStateException.
            try {
                slowWorker.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // The filter change starts the visitor count while the held task keeps the worker busy.
        menu().performIdentifierAction(R.id.menu_filter_calls, 0);
        // recreate() destroys and rebuilds the activity, as a rotation does; the field is
        // reassigned so menu() and page() use the new one.
        activity = main.recreate().get();
        VisitorsFragment rotated = page(activity, VisitorsFragment.class);
        App.waitUntil("new screen", rotated::isResumed);
        View progress = App.field(rotated, "progressView");
        // The worker is released only after the new page is resumed and its progress view is
        // captured, so the count finishes after recreation.
        slowWorker.countDown();
        // The progress view of the new page, not the old one, must stop showing.
        App.waitUntil("progress ended", () -> progress.getVisibility() != View.VISIBLE);
    }
}
