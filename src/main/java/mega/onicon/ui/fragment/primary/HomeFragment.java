/*
 * Shows the home screen. It inflates fragment_home, makes the screen's own toolbar the activity's
 * action bar through the base class, and links the tab strip to a pager. The pager's adapter
 * creates the three page fragments by position. The presenter class is named by annotation and
 * created through the base class's wrapped factory, which also fills the injected fields.
 */
package mega.onicon.ui.fragment.primary;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import javax.inject.Inject;

import mega.onicon.Application;
import mega.onicon.R;
import mega.onicon.presenter.RxHomeFragmentPresenter;
import mega.onicon.ui.activity.Dispatcher;
import mega.onicon.ui.fragment.primary.page.ConversationsFragment;
import mega.onicon.ui.fragment.primary.page.OperatorsFragment;
import mega.onicon.ui.fragment.primary.page.VisitorsFragment;

import nucleus.factory.RequiresPresenter;

/**
 * Home screen: a toolbar and tabs over the Visitors, Conversations and Operators pages. The pages
 * are child fragments, so they come back with this fragment when a secondary screen is popped.
 */
@RequiresPresenter(RxHomeFragmentPresenter.class)
public class HomeFragment extends AbstractPrimaryFragment<RxHomeFragmentPresenter>
        implements RxHomeFragmentPresenter.View {
    /**
     * The order here defines the tab order, so it must match the cases in getItem; its length is
     * the page count.
     */
    private static final int[] PAGE_TITLES = {
            R.string.tab_visitors, R.string.tab_conversations, R.string.tab_operators};

    @BindView(R.id.home_toolbar)
    protected Toolbar toolbarView;
    @BindView(R.id.home_tabs)
    protected TabLayout tabsView;
    @BindView(R.id.home_pager)
    protected ViewPager pagerView;

    /**
     * Filled by the fragment component when the base class injects this fragment.
     */
    @Inject
    protected Application application;
    @Inject
    protected Dispatcher dispatcher;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public HomeFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class binds the @BindView fields here, so they can be used only after this
        // call.
        super.onViewCreated(view, savedInstanceState);

        toolbarView.setTitle(R.string.nav_home);
        // Sets the title first, so the toolbar already carries it when it becomes the activity's
        // action bar.
        initActionBar(toolbarView);

        // The child fragment manager ties the pages' lifetime to this fragment, not to the
        // activity.
        pagerView.setAdapter(new PagesAdapter(getChildFragmentManager()));
        // Each tab's text comes from the adapter's getPageTitle.
        tabsView.setupWithViewPager(pagerView);
    }

    /**
     * The pager adapter finds pages already in the child manager by their position tag, and
     * creates only the missing ones.
     */
    class PagesAdapter extends FragmentPagerAdapter {
        PagesAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Only the pages the manager lacks reach this method, so each call returns a new
            // instance.
            switch (position) {
                case 0:
                    return new VisitorsFragment();
                case 1:
                    return new ConversationsFragment();
                // Covers position 2; getCount keeps the pager from asking for a higher position.
                default:
                    return new OperatorsFragment();
            }
        }

        @Override
        public int getCount() {
            // PAGE_TITLES has three entries, so the pager has three pages at positions 0 to 2.
            return PAGE_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1, for example, gives the text of tab_conversations.
            return getString(PAGE_TITLES[position]);
        }
    }
}
