/*
 * Checks the sites screen, opened from the navigation drawer. One blog visitor makes the blog row,
 * row 1, show a count of one visitor. Each click on that row toggles the site: off, then on again.
 * The test checks three things in turn: the server's sites_off list, the engine's channel for the
 * site, and whether the count is shown.
 */
package mega.onicon.ui.fragment;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mega.onicon.R;
import mega.onicon.testing.App;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.fragment.primary.SitesFragment;

import static mega.onicon.testing.WorkWithVisitors.*;
import static org.junit.Assert.assertTrue;

/** The sites screen, switching a site off and on. */
@RunWith(RobolectricTestRunner.class)
public class SitesTest {

    @Test
    public void switchSiteOffAndOn() throws Exception {
        MainActivity activity = start();
        // One blog visitor is what makes row 1 read as one visitor below.
        arrive(App.BLOG);
        NavigationView navigation = App.field(activity, "navigationView");
        assertTrue(navigation.getMenu().performIdentifierAction(R.id.nav_sites, 0));
        SitesFragment sites = current(activity, SitesFragment.class);
        RecyclerView list = App.field(sites, "sitesView");
        App.waitUntil("sites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The expected text is the site_visitors plural resolved for a quantity of 1.
        String oneVisitor = activity.getResources().getQuantityString(R.plurals.site_visitors, 1, 1);
        App.waitUntil("one visitor", () -> oneVisitor.equals(
                ((TextView) row(list, 1).findViewById(R.id.sites_text_visitors)).getText().toString()));

        // The first click turns the blog off: the server lists it in sites_off and the engine
        // drops its channel.
        row(list, 1).performClick();
        App.waitUntil("blog off", () -> App.control("/state").contains("\"sites_off\":[\"" + App.BLOG + "\"]")
                && onicon(activity).getChannel(App.BLOG) == null);
        // The visitor count is hidden in a separate wait, because the row updates after the state
        // has changed.
        App.waitUntil("count hidden", () -> !row(list, 1).findViewById(R.id.sites_text_visitors).isShown());

        // A second click on the same row turns the site back on, so its channel and visitor count
        // come back.
        row(list, 1).performClick();
        App.waitUntil("blog on", () -> onicon(activity).getChannel(App.BLOG) != null
                && ((TextView) row(list, 1).findViewById(R.id.sites_text_visitors)).isShown());
        assertTrue(App.control("/state").contains("\"sites_off\":[]"));
    }
}
