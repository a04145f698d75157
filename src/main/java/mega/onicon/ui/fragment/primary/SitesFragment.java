package mega.onicon.ui.fragment.primary;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Collection;

import mega.onicon.R;
import mega.onicon.engine.Site;
import mega.onicon.presenter.RxSitesFragmentPresenter;
import mega.onicon.ui.ImprovedRecyclerView;
import mega.onicon.ui.adapter.SitesAdapter;
import mega.onicon.ui.util.SnackbarUtils;

import nucleus.factory.RequiresPresenter;

/**
 * Sites of the account, each with a switch that connects or disconnects its channel. The
 * presenter rebuilds the list through initSites and addSites, and refreshes single rows.
 */
@RequiresPresenter(RxSitesFragmentPresenter.class)
public class SitesFragment extends AbstractPrimaryFragment<RxSitesFragmentPresenter>
        implements RxSitesFragmentPresenter.View {
    @BindView(R.id.sites_toolbar)
    protected Toolbar toolbarView;
    @BindView(R.id.sites_recycler_sites)
    protected ImprovedRecyclerView sitesView;
    @BindView(R.id.sites_view_empty)
    protected TextView emptyView;
    @BindView(R.id.sites_view_progress)
    protected View progressView;

    /**
     * Null until initSites runs; calls before that are ignored.
     */
    private SitesAdapter sitesAdapter;

    public SitesFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sites, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbarView.setTitle(R.string.nav_sites);
        initActionBar(toolbarView);

        sitesView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initSites() {
        sitesView.swapAdapter(createAdapter(), false);
    }

    @Override
    public void addSites(Collection<Site> sites) {
        if (sitesAdapter != null) {
            sitesAdapter.appendAll(sites);
        }
    }

    @Override
    public void updateSite(Site site) {
        if (sitesAdapter != null) {
            sitesAdapter.update(site);
        }
    }

    @Override
    public void toggleProgress(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void toggleEmpty(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showError(String errorMessage) {
        SnackbarUtils.buildError(getView(), errorMessage).show();
    }

    private RecyclerView.Adapter createAdapter() {
        sitesAdapter = new SitesAdapter();
        // A row tap flips the switch; the presenter then connects or disconnects the site, and
        // the row is refreshed when the channel event arrives.
        sitesAdapter.setOnSiteCheckedListener((site, checked) -> getPresenter().toggleSite(site, checked));

        return sitesAdapter;
    }
}
