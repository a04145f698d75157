/*
 * Shows visitors in a staggered grid and lets the user filter them through checkable options-menu
 * items. The filter is kept in step with the presenter: menu toggles update visitorsFilter and
 * send it on, and setFilter takes a filter from the presenter and rebuilds the menu so the check
 * marks match. initUsers must run first, since the list methods do nothing while the adapter is
 * null. Each new adapter gets an observer that keeps the grid at the top when rows arrive at or
 * move to position 0 and the top was already in view. The observer is detached before the adapter
 * is replaced and when the view is destroyed.
 */
package mega.onicon.ui.fragment.primary.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collection;

import javax.inject.Inject;

import mega.onicon.R;
import mega.onicon.domain.Profile;
import mega.onicon.domain.VisitorsFilter;
import mega.onicon.engine.User;
import mega.onicon.presenter.RxVisitorsFragmentPresenter;
import mega.onicon.ui.ImprovedRecyclerView;
import mega.onicon.ui.SimpleRecyclerAdapterObserver;
import mega.onicon.ui.activity.Dispatcher;
import mega.onicon.ui.adapter.VisitorsAdapter;
import mega.onicon.ui.fragment.AbstractFragment;
import mega.onicon.ui.fragment.secondary.ConversationFragment;
import mega.onicon.ui.fragment.tertiary.UserInfoFragment;
import mega.onicon.ui.helper.PreferencesHelper;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(RxVisitorsFragmentPresenter.class)
public class VisitorsFragment extends AbstractFragment<RxVisitorsFragmentPresenter>
		implements PopupMenu.OnMenuItemClickListener, RxVisitorsFragmentPresenter.View {
	@BindView(R.id.visitors_recycler_visitors)
	protected ImprovedRecyclerView visitorsView;
	@BindView(R.id.visitors_view_empty)
	protected View emptyView;
	@BindView(R.id.visitors_view_progress)
	protected View progressView;

	@Inject
	protected Dispatcher dispatcher;
	@Inject
	protected PreferencesHelper preferencesHelper;

	private VisitorsAdapter visitorsAdapter;
	private SimpleRecyclerAdapterObserver dataObserver;
	/**
	 * Starts as a fresh filter and is replaced whole by setFilter.
	 */
	private VisitorsFilter visitorsFilter = new VisitorsFilter();

	public VisitorsFragment() {}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_page_visitors, container, false);

		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The column count comes from an integer resource, so it can differ by device
		// configuration.
		int columns = getResources().getInteger(R.integer._users_columns);

		visitorsView.setLayoutManager(new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL));
		// Tells RecyclerView that item changes do not alter the grid's own size.
		visitorsView.setHasFixedSize(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.visitors, menu);

		MenuItem currentMenuItem = menu.findItem(R.id.menu_filter_calls);

		if (currentMenuItem != null) {
			// A menu item may be absent, so each check state is set only when the item is found.
			currentMenuItem.setChecked(visitorsFilter.calls);
		}

		currentMenuItem = menu.findItem(R.id.menu_filter_mine);

		if (currentMenuItem != null) {
			currentMenuItem.setChecked(visitorsFilter.mine);
		}

		currentMenuItem = menu.findItem(R.id.menu_filter_taken);

		if (currentMenuItem != null) {
			currentMenuItem.setChecked(visitorsFilter.taken);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only items in the filter group are toggled here; everything else goes to the superclass.
		if (item.getGroupId() == R.id.menu_group_filter_state) {
			// The new check state is set first and then read back into the matching filter flag.
			item.setChecked(!item.isChecked());

			switch (item.getItemId()) {
				case R.id.menu_filter_taken:
					visitorsFilter.taken = item.isChecked();
					break;
				case R.id.menu_filter_mine:
					visitorsFilter.mine = item.isChecked();
					break;
				case R.id.menu_filter_calls:
					visitorsFilter.calls = item.isChecked();
					break;
			}

			// The whole filter is sent after each single toggle.
			getPresenter().updateFilter(visitorsFilter);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void initUsers(Profile profile) {
		visitorsView.swapAdapter(createAdapter(profile), false);
	}

	@Override
	public void appendUsers(Collection<User> items) {
		if (visitorsAdapter != null) {
			visitorsAdapter.appendAll(items);
		}
	}

	@Override
	public void prependUser(User item) {
		// The placeholder is hidden even when there is no adapter to receive the user.
		toggleEmpty(false);
		if (visitorsAdapter != null) {
			visitorsAdapter.prepend(item);
		}
	}

	@Override
	public void removeUser(User item) {
		if (visitorsAdapter != null) {
			visitorsAdapter.remove(item);
			toggleEmpty(visitorsAdapter.isEmpty());
		}
	}

	@Override
	public void updateUser(User item) {
		if (visitorsAdapter != null) {
			visitorsAdapter.update(item);
			// A visitor with a call is moved to the front, which triggers the observer's
			// scroll-to-top check.
			if (item.isCall()) {
				visitorsAdapter.move(item, 0);
			}
		}
	}

	@Override
	public void toggleProgress(boolean show) {
		// Views may already be nulled by unbind, so both toggles tolerate null.
		if (progressView != null) {
			progressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void toggleEmpty(boolean show) {
		if (emptyView != null) {
			emptyView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void setFilter(VisitorsFilter filter) {
		visitorsFilter = filter;
		// Invalidating the menu runs onCreateOptionsMenu again, which copies the new filter into
		// the check marks.
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the observer stops the adapter from calling back into this fragment's
		// destroyed views.
		unregisterDataObservers();
	}

	private RecyclerView.Adapter createAdapter(Profile profile) {
		// The old observer is registered on the previous adapter, so it is removed before
		// visitorsAdapter is overwritten.
		unregisterDataObservers();
		visitorsAdapter = new VisitorsAdapter(profile, preferencesHelper.getUnreadMessagesMap());
		visitorsAdapter.setOnItemClickListener(item -> {
			dispatcher.open(ConversationFragment.newInstance(item.getId()));
		});
		visitorsAdapter.setOnUserInfoClickListener(item -> {
			showBottomSheet(UserInfoFragment.newInstance(item.getId()));
		});
		visitorsAdapter.registerAdapterDataObserver(dataObserver = new SimpleRecyclerAdapterObserver() {
			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				super.onItemRangeInserted(positionStart, itemCount);
				scrollIfNeeded(positionStart);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				super.onItemRangeMoved(fromPosition, toPosition, itemCount);
				scrollIfNeeded(toPosition);
			}

			private void scrollIfNeeded(int position) {
				// Only changes at position 0 can push the first visible row down, so other
				// positions are ignored.
				if (position == 0) {
					StaggeredGridLayoutManager manager
							= (StaggeredGridLayoutManager) visitorsView.getLayoutManager();
					boolean atStartPosition = false;

					try {
						// The array holds one position per span, and only the first span is
						// checked; any exception leaves atStartPosition false, so no scroll
						// happens.
						atStartPosition = manager.findFirstCompletelyVisibleItemPositions(null)[0] == position;
					}
					catch (Exception ignored) {}

					if (atStartPosition) {
						manager.scrollToPosition(position);
					}
				}
			}
		});

		return visitorsAdapter;
	}

	private void unregisterDataObservers() {
		if (visitorsAdapter != null && dataObserver != null) {
			visitorsAdapter.unregisterAdapterDataObserver(dataObserver);
			dataObserver = null;
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Returning false leaves the popup click unhandled.
		return false;
	}
}
