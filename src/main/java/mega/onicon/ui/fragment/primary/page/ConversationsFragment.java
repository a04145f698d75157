/*
 * Shows the list of conversation channels and keeps it ordered as the presenter reports channels
 * being added, changed or removed. The presenter must call initConversations first, because it
 * installs an empty adapter. Any add, update or remove before that is dropped silently, since the
 * adapter field is still null. Each change re-sorts a copy of the adapter's items and swaps in a
 * new adapter built from that copy, so conversationsAdapter always points at the adapter on
 * screen. Tapping a row, or the action on the removal snackbar, opens that channel through the
 * injected dispatcher, while a close request goes to the presenter.
 */
package mega.onicon.ui.fragment.primary.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import mega.onicon.R;
import mega.onicon.engine.Channel;
import mega.onicon.engine.Message;
import mega.onicon.presenter.RxConversationsFragmentPresenter;
import mega.onicon.ui.ImprovedRecyclerView;
import mega.onicon.ui.activity.Dispatcher;
import mega.onicon.ui.adapter.ConversationsAdapter;
import mega.onicon.ui.fragment.AbstractFragment;
import mega.onicon.ui.fragment.secondary.ConversationFragment;
import mega.onicon.ui.helper.PreferencesHelper;
import mega.onicon.ui.util.SnackbarUtils;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(RxConversationsFragmentPresenter.class)
public class ConversationsFragment extends AbstractFragment<RxConversationsFragmentPresenter>
		implements RxConversationsFragmentPresenter.View {
	@BindView(R.id.conversations_recycler_dialogs)
	protected ImprovedRecyclerView conversationsView;
	@BindView(R.id.conversations_view_empty)
	protected TextView emptyView;
	@BindView(R.id.conversations_view_progress)
	protected View progressView;
	@Inject
	protected Dispatcher dispatcher;
	@Inject
	protected PreferencesHelper preferencesHelper;

	/**
	 * Only createAdapter assigns this, and it is replaced on every init and every sort; the
	 * context-menu close looks up row positions in this current instance.
	 */
	private ConversationsAdapter conversationsAdapter;

	public ConversationsFragment() {}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_page_conversations, container, false);

		// Binding must happen here, before onViewCreated uses the bound recycler view.
		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		conversationsView.setLayoutManager(new LinearLayoutManager(getActivity()));
		conversationsView.setItemAnimator(new DefaultItemAnimator());
		// Registering the recycler view lets a long press on a row raise the context menu, whose
		// menu info carries the row position.
		registerForContextMenu(conversationsView);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_close:
				// The cast holds because the menu is raised from the registered
				// ImprovedRecyclerView, which supplies this menu info type.
				closeDialog((ImprovedRecyclerView.RecyclerContextMenuInfo) item.getMenuInfo());
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.conversations_context, menu);
	}

	@Override
	public void toggleProgress(boolean show) {
		progressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void addChannel(Channel channel) {
		if (conversationsAdapter != null) {
			conversationsAdapter.append(channel);
			sortChannels();
			// An append always leaves at least one row, so the placeholder is hidden without
			// asking the adapter.
			toggleEmpty(false);
		}
	}

	@Override
	public void updateChannel(Channel channel) {
		if (conversationsAdapter != null) {
			conversationsAdapter.update(channel);
			sortChannels();
		}
	}

	@Override
	public void removeChannel(Channel channel) {
		if (conversationsAdapter != null) {
			conversationsAdapter.remove(channel);
			toggleEmpty(conversationsAdapter.isEmpty());
			// The snackbar action does not re-add the row; it opens the removed channel's
			// conversation by its id.
			SnackbarUtils.buildSuccess(getView(), R.string.dialog_completed)
			             .setAction(R.string.cancel, view -> dispatcher.open(ConversationFragment.newInstance(channel.getId())))
			             .show();
		}
	}

	@Override
	public void initConversations() {
		// Starts from an empty list; passing false to swapAdapter lets the existing item views be
		// reused by the new adapter instead of being recycled.
		conversationsView.swapAdapter(createAdapter(new ArrayList<>()), false);
	}

	@Override
	public void toggleEmpty(boolean show) {
		emptyView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	private void sortChannels() {
		// Sorting a copy leaves the shown adapter's list untouched until the replacement adapter
		// is swapped in.
		List<Channel> channels = new ArrayList<>(conversationsAdapter.getItems());

		Collections.sort(channels, (c1, c2) -> {
			// The unread map is fetched again for every comparison.
			Map<String, List<Message>> messages = preferencesHelper.getUnreadMessagesMap();
			List<Message> m1 = messages.get(c1.getId());
			List<Message> m2 = messages.get(c2.getId());

			Integer l1 = c1.getUsers().size();
			Integer l2 = c2.getUsers().size();

			// When neither channel has unread messages this user-count comparison is the result,
			// so after negation the channel with more users comes first.
			int result = l1.compareTo(l2);

			if (m1 != null && m1.size() > 0) {
				Message lastM1 = m1.get(m1.size() - 1);

				// An unread list on c1 replaces the user-count result with its last message's
				// timestamp; for example last timestamps 500 for c1 and 300 for c2 give 500 - 300
				// = 200, returned as -200, so c1 sorts ahead.
				result = lastM1.getPostTimestamp();
			}

			if (m2 != null && m2.size() > 0) {
				Message lastM2 = m2.get(m2.size() - 1);

				result = result - lastM2.getPostTimestamp();
			}

			// Negating the result turns the ascending comparison into a descending order.
			return -result;
		});

		// The sorted copy becomes the item list of a fresh adapter, which also picks up the
		// current unread map.
		conversationsView.swapAdapter(createAdapter(channels), false);
	}

	private void closeDialog(ImprovedRecyclerView.RecyclerContextMenuInfo info) {
		// info.position indexes the adapter that was on screen when the menu opened.
		getPresenter().closeDialog(conversationsAdapter.get(info.position));
	}

	private RecyclerView.Adapter createAdapter(Collection<Channel> items) {
		// Each adapter receives the unread map as it stands at creation, so the unread state shown
		// is the one read at the last init or sort.
		conversationsAdapter = new ConversationsAdapter(items, preferencesHelper.getUnreadMessagesMap());
		conversationsAdapter.setOnItemClickListener(item -> dispatcher.open(ConversationFragment.newInstance(item.getId())));

		return conversationsAdapter;
	}
}
