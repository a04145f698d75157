/*
 * Bottom sheet that lists quick messages and reports the one the user picks to its presenter. The
 * presenter delivers rows through displayQuickMessages, which builds a new adapter on every call.
 * Taps and long presses on message items both go to onMessageChosen, with false for a tap and true
 * for a long press. onViewCreated installs the linear layout manager, and the toolbar's navigation
 * icon hides the sheet.
 */
package mega.onicon.ui.fragment.tertiary;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.Collection;

import javax.inject.Inject;

import mega.onicon.R;
import mega.onicon.presenter.RxQuickMessagesFragmentPresenter;
import mega.onicon.ui.adapter.QuickMessagesAdapter;
import mega.onicon.ui.fragment.AbstractBottomSheetFragment;
import mega.onicon.ui.helper.IntroHelper;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(RxQuickMessagesFragmentPresenter.class)
public class QuickMessagesFragment extends AbstractBottomSheetFragment<RxQuickMessagesFragmentPresenter> implements RxQuickMessagesFragmentPresenter.View {

    /**
     * Filled by QuickMessagesFragment_MembersInjector, not by view binding.
     */
    @Inject protected IntroHelper introHelper;
    @BindView(R.id.quick_messages_toolbar)
    protected Toolbar toolbarView;
    @BindView(R.id.quick_messages_recycler_messages)
    protected RecyclerView messagesView;

    /**
     * Holds the adapter most recently built by createAdapter; each displayQuickMessages call
     * replaces it.
     */
    private QuickMessagesAdapter quickMessagesAdapter;

    /**
     * Attaches an empty arguments bundle, so getArguments() returns a bundle rather than null.
     */
    public static QuickMessagesFragment newInstance() {
        QuickMessagesFragment fragment = new QuickMessagesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quick_messages, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbarView.setNavigationOnClickListener(v -> {
            // Calls the base class's hideBottomSheet rather than the dismiss used by the two info
            // fragments.
            hideBottomSheet();
        });
        // The layout manager is set once here; displayQuickMessages only swaps adapters, so it
        // relies on this having run.
        messagesView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void displayQuickMessages(Collection<QuickMessagesAdapter.Row> rows) {
        // Each delivery builds a fresh adapter with fresh listeners instead of updating the
        // existing one.
        messagesView.setAdapter(createAdapter(rows));
    }

    private RecyclerView.Adapter createAdapter(Collection<QuickMessagesAdapter.Row> rows) {
        quickMessagesAdapter = new QuickMessagesAdapter(rows);
        quickMessagesAdapter.setOnItemClickListener(item -> {
            // Rows of any Row type other than Item do nothing when tapped.
            if (item instanceof QuickMessagesAdapter.Item) {
                QuickMessagesAdapter.Item quickMessageItem = (QuickMessagesAdapter.Item) item;
                getPresenter().onMessageChosen(quickMessageItem.quickMessage, false);
            }
        });

        quickMessagesAdapter.setOnItemLongClickListener(item -> {
            if (item instanceof QuickMessagesAdapter.Item) {
                QuickMessagesAdapter.Item quickMessageItem = (QuickMessagesAdapter.Item) item;
                // A long press sends the same message as a tap, but with the flag set to true.
                getPresenter().onMessageChosen(quickMessageItem.quickMessage, true);
                // Returns true only when a message row was handled, and false for any other row
                // type.
                return true;
            }
            return false;
        });

        return quickMessagesAdapter;
    }
}
