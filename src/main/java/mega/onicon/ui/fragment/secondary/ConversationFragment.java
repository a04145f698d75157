/*
 * Runs the chat screen for one channel: a message list, a text input with send and quick-message
 * buttons, a typing indicator, and toolbar menu actions. The presenter drives the screen through
 * the View methods it implements, such as displayDialog, addMessage, updateUserStatus and
 * toggleProgress. User actions go back to the presenter through onButtonSendClick, the text
 * watcher's notifyMeTyping and the menu handlers. The channel id is stored in the arguments by
 * newInstance and read back by getChannelId. Send-button visibility follows the trimmed input text
 * through updateInputLayout, which is called on resume, after each edit, on displayDialog and on
 * status change.
 */
package mega.onicon.ui.fragment.secondary;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;

import mega.onicon.R;
import mega.onicon.domain.QuickMessage;
import mega.onicon.engine.Channel;
import mega.onicon.engine.Message;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.Operator;
import mega.onicon.engine.User;
import mega.onicon.presenter.RxConversationFragmentPresenter;
import mega.onicon.ui.activity.Dispatcher;
import mega.onicon.ui.adapter.MessagesAdapter;
import mega.onicon.ui.fragment.dialog.BanConfirmFragment;
import mega.onicon.ui.fragment.tertiary.QuickMessagesFragment;
import mega.onicon.ui.fragment.tertiary.UserInfoFragment;
import mega.onicon.ui.fragment.tertiary.UserOperatorsFragment;
import mega.onicon.ui.helper.IntroHelper;
import mega.onicon.ui.util.SnackbarUtils;
import mega.onicon.ui.util.ViewUtils;

import nucleus.factory.RequiresPresenter;

import rx.internal.util.SubscriptionList;

@RequiresPresenter(RxConversationFragmentPresenter.class)
public class ConversationFragment extends AbstractSecondaryFragment<RxConversationFragmentPresenter>
        implements RxConversationFragmentPresenter.View {

    /**
     * Argument key under which newInstance stores the channel id that getChannelId reads back.
     */
    public static final String KEY_CHANNEL_ID = "channel_id";

    @BindView(R.id.toolbar)
    protected Toolbar toolbarView;

    @BindView(R.id.conversation_recycler_messages)
    protected RecyclerView messagesView;

    @BindView(R.id.conversation_view_empty)
    protected View emptyView;

    @BindView(R.id.conversation_view_progress)
    protected View progressView;

    @BindView(R.id.conversation_input_message)
    protected EditText messageInputView;

    @BindView(R.id.conversation_button_quick_messages)
    protected ImageButton quickMessagesView;

    @BindView(R.id.conversation_button_send)
    protected ImageButton sendButton;

    @BindView(R.id.conversation_layout_input)
    protected View inputLayout;

    @BindView(R.id.conversation_text_user_typing)
    protected View userTypingView;

    protected IntroHelper introHelper;

    /**
     * Last status received by updateUserStatus; it selects the toolbar subtitle.
     */
    private boolean userOnline = false;

    private SubscriptionList viewsSubscriptions;

    /**
     * Replaced with a fresh adapter over the channel's messages on every displayDialog call.
     */
    private MessagesAdapter messagesAdapter;

    /**
     * Attached in onResume and detached in onPause, so typing notifications and send-button
     * updates fire only while the fragment is resumed.
     */
    private InputTextWatcher inputTextWatcher = new InputTextWatcher();

    /**
     * True only when the fragment starts without saved state. displayDialog then jumps to the last
     * message, and a restored fragment is not forced to scroll.
     */
    private boolean showScrollFirstTime = false;

    /**
     * Loaded on the first showUserTyping call and reused afterwards.
     */
    private Animation userTypingAnimation;

    /**
     * The pending delayed hide, kept so that the next typing event can cancel it and restart the
     * timeout.
     */
    private Runnable userTypingHideAction;

    protected Dispatcher dispatcher;

    /**
     * The arguments bundle is kept by the framework across recreation, so the channel id is still
     * there after a restore.
     */
    public static ConversationFragment newInstance(String channelId) {
        Bundle args = new Bundle();
        args.putString(KEY_CHANNEL_ID, channelId);
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself. The bind call then fills the @BindView fields.
        View view = inflater.inflate(R.layout.fragment_secondary_conversation, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void toggleProgress(boolean visible) {
        // Progress and input swap places: while loading, the input row is hidden, and the reverse
        // when done. INVISIBLE keeps their layout space.
        progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        inputLayout.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void addMessage(Message message) {
        MessagesAdapter adapter = (MessagesAdapter) messagesView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) messagesView.getLayoutManager();

        // We should scroll down if user at the bottom of list.
        int lastCompletelyVisibleItem = layoutManager
                .findLastCompletelyVisibleItemPosition();

        // The user's own messages always scroll to the end, wherever the list is positioned.
        boolean shouldScrollToEnd = message.isMine()
                || lastCompletelyVisibleItem == adapter.getItemCount() - 1;

        adapter.append(message);

        if (shouldScrollToEnd)
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void showUserTyping() {
        if (userTypingAnimation == null) {
            userTypingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.user_typing);
        }

        userTypingView.setVisibility(View.VISIBLE);
        userTypingView.startAnimation(userTypingAnimation);

        // Cancelling the pending hide lets each typing event restart the full USER_TYPING_TIMEOUT
        // countdown instead of hiding early.
        if (userTypingHideAction != null) {
            userTypingView.removeCallbacks(userTypingHideAction);
            userTypingHideAction = null;
        }

        // Assigning inside the argument keeps the reference that the next call needs to cancel
        // this hide.
        userTypingView.postDelayed(userTypingHideAction = this::hideUserTyping, Onicon.USER_TYPING_TIMEOUT);
    }

    @Override
    public void hideUserTyping() {
        // The delayed hide can run after unbind has nulled this field, so the null check avoids
        // touching a missing view.
        if (userTypingView != null) {
            userTypingView.clearAnimation();
            userTypingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void displayOperatorAdded(Operator operator) {
        String message = getString(R.string.operator_joined_to_conversation, operator.toString());
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void displayOperatorRemoved(Operator operator) {
        String message = getString(R.string.operator_left_conversation, operator.toString());
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void displayUserBanned(User user) {
        SnackbarUtils.buildSuccess(getView(), R.string.user_banned_message)
                .show();
    }

    @Override
    public void displayUserAdded() {
        Toast.makeText(getContext(), R.string.user_came_message, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void displayUserRemoved() {
        Toast.makeText(getContext(), R.string.user_left_message, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void displayMessageError() {
        SnackbarUtils
                .buildError(getView(), R.string.error_message)
                .setAction(R.string.repeat, view -> onButtonSendClick())
                .show();
    }

    @Override
    public void showIntro() {
        introHelper.showConversationsQuickMessagesIntro(quickMessagesView);
    }

    @Override
    public void toggleQuickMessages(boolean show) {
        // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
        quickMessagesView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorToast(int messageRes) {
        Toast.makeText(getActivity(), messageRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toggleInput(boolean enabled) {
        messageInputView.setEnabled(enabled);
        sendButton.setEnabled(enabled);
    }

    @Override
    public void resetInput() {
        // Re-enables the input and clears it. The send button is hidden directly because the input
        // is now empty, even if the watcher is detached.
        toggleInput(true);
        messageInputView.setText(null);
        sendButton.setVisibility(View.GONE);
    }

    @Override
    public String getInputMessage() {
        // Trimmed, so input made only of whitespace counts as empty.
        return messageInputView.getText().toString().trim();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh start rather than recreation after a configuration change or
        // process death.
        showScrollFirstTime = savedInstanceState == null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initActionBar(toolbarView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // stackFromEnd fills the list from the bottom, so a short conversation sits next to the
        // input.
        layoutManager.setStackFromEnd(true);

        messagesView.setLayoutManager(layoutManager);

        ViewUtils.tint(R.color.primary_accent, sendButton);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        messageInputView.addTextChangedListener(inputTextWatcher);
        // The watcher was detached while paused, so the send button is synced with any text that
        // changed in the meantime.
        updateInputLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        messageInputView.removeTextChangedListener(inputTextWatcher);
    }

    @Override
    public void showOperators(Channel channel) {
        showBottomSheet(UserOperatorsFragment.newInstance(channel.getId()));
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Info and operators are handled by the presenter, ban opens a local confirmation dialog,
        // and close goes through closeDialog. Any other id falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_info:
                getPresenter().onShowInfoMenuClick();
                return true;
            case R.id.menu_operators:
                getPresenter().onShowOperatorsMenuClick();
                return true;
            case R.id.menu_ban:
                showBanConfirmDialog();
                return true;
            case R.id.menu_close:
                closeDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showUserInfo(String userId) {
        showBottomSheet(UserInfoFragment.newInstance(userId));
    }

    @Override
    public String getChannelId() {
        // Relies on the arguments set by newInstance; a fragment created any other way has no
        // channel id here.
        return getArguments().getString(KEY_CHANNEL_ID);
    }

    @Override
    public void applyQuickMessage(QuickMessage message, boolean send) {
        // The text goes into the input first because sending reads it through getInputMessage.
        messageInputView.setText(message.getMessage());
        hideBottomSheet();

        if (send) {
            onButtonSendClick();
        }
    }

    @Override
    public void displayDialog(Channel channel) {
        toolbarView.setTitle(getString(R.string.title_conversation, Onicon.getIdFromString(channel.getId())));

        messagesAdapter = new MessagesAdapter(channel.getMessages());
        // Passing false to swapAdapter keeps the existing item views for reuse by the new adapter
        // instead of recycling them.
        messagesView.swapAdapter(messagesAdapter, false);

        LinearLayoutManager layoutManager = (LinearLayoutManager) messagesView.getLayoutManager();

        if (showScrollFirstTime) {
            layoutManager.scrollToPosition(messagesAdapter.getItemCount() - 1);
        }

        updateInputLayout();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.conversation, menu);
    }

    @Override
    public void updateUserStatus(boolean online) {
        userOnline = online;

        toolbarView.setSubtitle(userOnline ? R.string.user_status_online : R.string.user_status_offline);

        // Asks the activity to rebuild the options menu, which calls onCreateOptionsMenu again.
        getActivity().supportInvalidateOptionsMenu();
        updateInputLayout();
    }

    @OnClick(R.id.conversation_button_send)
    public void onButtonSendClick() {
        Logger.d("onButtonSendClick");
        getPresenter().onButtonSendClick();
    }

    @OnClick(R.id.conversation_button_quick_messages)
    public void onButtonQuickMessagesClick() {
        showBottomSheet(QuickMessagesFragment.newInstance());
    }

    private void showBanConfirmDialog() {
        // The child fragment manager ties the dialog to this fragment's lifecycle, and the class
        // name is the dialog's tag.
        BanConfirmFragment
                .newInstance(getChannelId())
                .show(getChildFragmentManager(), BanConfirmFragment.class.getName());
    }

    @Override
    public void closeDialog() {
        // The presenter is told first, then the dispatcher navigates back.
        getPresenter().closeDialog();
        dispatcher.back();
    }

    private void toggleEmpty(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateInputLayout() {
        // Example: "  " trims to an empty string, so the button is GONE; "hi " trims to "hi", so
        // it is VISIBLE.
        if (getInputMessage().length() > 0) {
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * A non-static inner class, so it can reach getPresenter and updateInputLayout on the
     * enclosing fragment.
     */
    class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Also fires for setText calls from applyQuickMessage and resetInput while the watcher
            // is attached.
            getPresenter().notifyMeTyping();
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateInputLayout();
        }
    }
}
