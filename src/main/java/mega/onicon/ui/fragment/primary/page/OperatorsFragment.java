/*
 * Lists operators grouped into rows supplied by the presenter, and opens a detail bottom sheet
 * when an operator row is tapped. initOperators must come first: it creates the adapter, and
 * displayGroup and clearOperators do nothing while that adapter is null. displayGroup appends rows
 * and sets the empty placeholder from the adapter's state. clearOperators empties the adapter but
 * leaves the placeholder as it was. Progress and empty indicators switch between visible and
 * invisible, so they keep their layout space.
 */
package mega.onicon.ui.fragment.primary.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collection;

import mega.onicon.R;
import mega.onicon.presenter.RxOperatorsFragmentPresenter;
import mega.onicon.ui.ImprovedRecyclerView;
import mega.onicon.ui.adapter.SitesOperatorsAdapter;
import mega.onicon.ui.fragment.AbstractFragment;
import mega.onicon.ui.fragment.tertiary.OperatorInfoFragment;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(RxOperatorsFragmentPresenter.class)
public class OperatorsFragment extends AbstractFragment<RxOperatorsFragmentPresenter>
		implements RxOperatorsFragmentPresenter.View {
	@BindView(R.id.operators_recycler_operators)
	protected ImprovedRecyclerView operatorsView;
	@BindView(R.id.operators_view_empty)
	protected View emptyView;
	@BindView(R.id.operators_view_progress)
	protected View progressView;

	/**
	 * Set only by createAdapter; null until initOperators runs.
	 */
	private SitesOperatorsAdapter sitesOperatorsAdapter;

	public OperatorsFragment() {}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_page_operators, container, false);

		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		operatorsView.setLayoutManager(new LinearLayoutManager(getActivity()));
		operatorsView.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	public void toggleProgress(boolean show) {
		progressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void initOperators() {
		// Passing false lets the current item views be reused by the new adapter.
		operatorsView.swapAdapter(createAdapter(), false);
	}

	@Override
	public void displayGroup(Collection<SitesOperatorsAdapter.Row> collection) {
		if (sitesOperatorsAdapter != null) {
			// Rows build up across calls; only clearOperators removes them.
			sitesOperatorsAdapter.appendAll(collection);
			toggleEmpty(sitesOperatorsAdapter.isEmpty());
		}
	}

	@Override
	public void clearOperators() {
		if (sitesOperatorsAdapter != null) {
			sitesOperatorsAdapter.clear();
		}
	}

	@Override
	public void toggleEmpty(boolean show) {
		emptyView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	private RecyclerView.Adapter createAdapter() {
		sitesOperatorsAdapter = new SitesOperatorsAdapter();
		sitesOperatorsAdapter.setOnItemClickListener(item -> {
			// Only Item rows carry an operator, so taps on any other row kind do nothing.
			if (item instanceof SitesOperatorsAdapter.Item) {
				showBottomSheet(OperatorInfoFragment.newInstance(((SitesOperatorsAdapter.Item) item).operator.getId()));
			}
		});

		return sitesOperatorsAdapter;
	}
}
