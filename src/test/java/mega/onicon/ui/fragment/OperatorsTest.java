/*
 * Tests the operators page, reached as tab 2 of the main fragment, where each site's header row is
 * followed by that site's operators. operators(rows) selects the tab and waits for the given row
 * count, and text reads either a header row or an operator's name field. Other tests open an
 * operator's info sheet, either loaded or refused by the server, and switch to the second instance
 * through the drawer's spinner.
 */
package mega.onicon.ui.fragment;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mega.onicon.R;
import mega.onicon.testing.App;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.fragment.primary.page.OperatorsFragment;
import mega.onicon.ui.fragment.tertiary.OperatorInfoFragment;

import static mega.onicon.testing.WorkWithVisitors.*;
import static org.junit.Assert.assertEquals;

/** The operators page grouped by site and the operator info sheet. */
@RunWith(RobolectricTestRunner.class)
public class OperatorsTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = start();
    }

    private static String text(View row, int id) {
        // Header rows are themselves TextViews, so id 0 reads the row directly; any other id reads
        // a child view.
        return ((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString();
    }

    private RecyclerView operators() {
        // Six rows is the default instance's page in the seed data: two site headers, at rows 0
        // and 3, plus their operators.
        return operators(6);
    }

    private RecyclerView operators(int rows) {
        TabLayout tabs = App.field(activity.getSupportFragmentManager().findFragmentById(R.id.main_content), "tabsView");
        tabs.getTabAt(2).select();
        RecyclerView list = App.field(page(activity, OperatorsFragment.class), "operatorsView");
        // The wait needs the adapter set and exactly the expected count, so a wrong count fails as
        // a timeout named like "6 rows".
        App.waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    @Test
    public void operatorsBySiteAndInfoSheet() {
        RecyclerView list = operators();
        assertEquals("shop.example.com", text(row(list, 0), 0));
        assertEquals("Ivanova Olga", text(row(list, 1), R.id.operators_text_name));
        assertEquals("Petrov Ivan", text(row(list, 2), R.id.operators_text_name));
        assertEquals("blog.example.com", text(row(list, 3), 0));

        // Row 2 is the colleague that refusedInfoShowsTheError deletes, and both tests rely on
        // this position.
        row(list, 2).performClick();
        OperatorInfoFragment sheet = sheet(activity, OperatorInfoFragment.class);
        TextView email = App.field(sheet, "emailView");
        // The sheet counts as loaded only when the email is filled and the info layout is visible.
        App.waitUntil("info loaded", () -> "colleague@example.com".equals(email.getText().toString())
                && ((View) App.field(sheet, "infoLayout")).getVisibility() == View.VISIBLE);
        assertEquals("Petrov Ivan", ((TextView) App.field(sheet, "nameView")).getText().toString());
    }

    /** An operator who gave no gender is listed (instance 8 of the seed). */
    @Test
    public void operatorWithoutGenderIsListed() {
        NavigationView drawer = App.field(activity, "navigationView");
        ((Spinner) drawer.getHeaderView(0).findViewById(R.id.main_nav_spinner_instances)).setSelection(1);
        App.waitUntil("second instance", () -> onicon(activity).isInitialized() && onicon(activity).getOperator("5a0008020000000000000006") != null);
        // This instance's page has three rows, and row 1 is the operator with no gender.
        assertEquals("Kuznetsova Anna", text(row(operators(3), 1), R.id.operators_text_name));
    }

    /** E_OPERATOR_INFO: the server refuses the info of a deleted colleague, and the sheet says so. */
    @Test
    public void refusedInfoShowsTheError() {
        RecyclerView list = operators();
        // The colleague is deleted on the server before his row is clicked, so the info request is
        // refused.
        App.control("/operator/delete?operator=" + App.COLLEAGUE);
        row(list, 2).performClick();
        OperatorInfoFragment sheet = sheet(activity, OperatorInfoFragment.class);
        TextView error = App.field(sheet, "errorView");
        App.waitUntil("error shown", () -> error.getVisibility() == View.VISIBLE);
        // The sheet shows the server's reason after its own fixed prefix.
        assertEquals("Information could not be loaded: operator not found", error.getText().toString());
    }
}
