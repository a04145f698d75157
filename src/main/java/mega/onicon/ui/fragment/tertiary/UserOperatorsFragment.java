/*
 * A bottom sheet that lists the operators of one channel and lets the user invite another. The
 * channel id goes into the fragment arguments in newInstance, and the presenter reads it back
 * through getChannelId. The presenter then drives the list through the View callbacks.
 * displayOperators must run first: it builds the adapter that addOperator and removeOperator later
 * change in place. Pressing the invite button only tells the presenter, which answers with
 * showInviteOperatorDialog and, once someone is invited, showOperatorInvitedMessage.
 */
package mega.onicon.ui.fragment.tertiary;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Collection;

import mega.onicon.R;
import mega.onicon.engine.Operator;
import mega.onicon.presenter.RxUserOperatorsFragmentPresenter;
import mega.onicon.ui.SimpleRecyclerAdapterObserver;
import mega.onicon.ui.adapter.OperatorsAdapter;
import mega.onicon.ui.fragment.AbstractBottomSheetFragment;
import mega.onicon.ui.fragment.dialog.InviteOperatorFragment;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(RxUserOperatorsFragmentPresenter.class)
public class UserOperatorsFragment extends AbstractBottomSheetFragment<RxUserOperatorsFragmentPresenter>
    implements RxUserOperatorsFragmentPresenter.View {

    private static final String KEY_CHANNEL_ID = "channel_id";

    @BindView(R.id.user_operators_toolbar)
    protected Toolbar toolbarView;
    @BindView(R.id.user_operators_recycler_operators)
    protected RecyclerView operatorsRecycler;
    @BindView(R.id.operators_view_empty)
    protected View emptyView;
    @BindView(R.id.user_operators_button_invite)
    protected FloatingActionButton inviteOperatorButton;

    private OperatorsAdapter operatorsAdapter;

    /**
     * The channel id travels in the argument bundle, so it is restored with the fragment after
     * recreation.
     */
    public static UserOperatorsFragment newInstance(String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CHANNEL_ID, channelId);
        UserOperatorsFragment fragment = new UserOperatorsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_operators, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar's navigation icon closes the whole sheet.
        toolbarView.setNavigationOnClickListener(v -> dismiss());
        operatorsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void displayOperators(Collection<Operator> operators) {
        // Each full load replaces the adapter with a new one, so operatorsAdapter always points at
        // the adapter being shown.
        operatorsRecycler.swapAdapter(createAdapter(operators), false);
    }

    @Override
    public String getChannelId() {
        return getArguments().getString(KEY_CHANNEL_ID);
    }

    /**
     * Needs displayOperators to have run, because operatorsAdapter is null until then.
     */
    @Override
    public void addOperator(Operator operator) {
        operatorsAdapter.append(operator);
    }

    @Override
    public void removeOperator(Operator operator) {
        operatorsAdapter.remove(operator);
    }

    @Override
    public void showInviteOperatorDialog(Collection<Operator> operators) {
        // The dialog is tagged with its class name in the child fragment manager, so it lives and
        // dies with this sheet.
        InviteOperatorFragment.newInstance(operators)
                .show(getChildFragmentManager(), InviteOperatorFragment.class.getName());
    }

    @Override
    public void showOperatorInvitedMessage() {
        Toast.makeText(getActivity(), R.string.operator_invited_message, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.user_operators_button_invite)
    public void onInviteOperatorClick(){
        getPresenter().onInviteOperatorButtonClick();
    }

    /**
     * Also stores the new adapter in operatorsAdapter as a side effect, which is what later add
     * and remove calls rely on.
     */
    private RecyclerView.Adapter createAdapter(Collection<Operator> operators) {
        operatorsAdapter = new OperatorsAdapter(operators);
        operatorsAdapter.registerAdapterDataObserver(new SimpleRecyclerAdapterObserver() {
            @Override
            public void onChanged() {
                // The count is read from the adapter the RecyclerView holds at the moment of the
                // change, not from the operators first passed in.
                boolean isEmpty = operatorsRecycler.getAdapter().getItemCount() == 0;
                toggleEmpty(isEmpty);
            }
        });
        return operatorsAdapter;
    }

    /**
     * The empty placeholder is shown only when there are zero items, and is otherwise removed from
     * layout with GONE.
     */
    private void toggleEmpty(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }
}
