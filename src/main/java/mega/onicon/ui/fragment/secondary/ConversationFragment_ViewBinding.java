/*
 * Binds ConversationFragment's view fields and click handlers to the views of an inflated layout,
 * and undoes the binding in unbind. The constructor looks up every id and fails if a view is
 * missing or has the wrong type. The two buttons get debounced listeners that call
 * onButtonQuickMessagesClick and onButtonSendClick. The button views are also kept in this
 * object's own fields, so unbind can still detach the listeners after it has nulled the target's
 * fields.
 */
package mega.onicon.ui.fragment.secondary;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mega.onicon.R;

public class ConversationFragment_ViewBinding implements Unbinder {
  private ConversationFragment target;

  /**
   * Kept apart from the target fields so unbind can clear this listener after those fields are
   * nulled.
   */
  private View quickMessagesButtonView;

  private View sendButtonView;

  public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
    this.target = target;

    View view;
    // The required lookup throws if the id is absent from the layout, naming the field in the
    // message.
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", Toolbar.class);
    target.messagesView = Utils.findRequiredViewAsType(source, R.id.conversation_recycler_messages, "field 'messagesView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.conversation_view_empty, "field 'emptyView'");
    target.progressView = Utils.findRequiredView(source, R.id.conversation_view_progress, "field 'progressView'");
    target.messageInputView = Utils.findRequiredViewAsType(source, R.id.conversation_input_message, "field 'messageInputView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.conversation_button_quick_messages, "field 'quickMessagesView' and method 'onButtonQuickMessagesClick'");
    target.quickMessagesView = Utils.castView(view, R.id.conversation_button_quick_messages, "field 'quickMessagesView'", ImageButton.class);
    quickMessagesButtonView = view;
    // The debouncing listener drops a click that comes right after another, so a quick double tap
    // on send makes one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonQuickMessagesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.conversation_button_send, "field 'sendButton' and method 'onButtonSendClick'");
    target.sendButton = Utils.castView(view, R.id.conversation_button_send, "field 'sendButton'", ImageButton.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonSendClick();
      }
    });
    target.inputLayout = Utils.findRequiredView(source, R.id.conversation_layout_input, "field 'inputLayout'");
    target.userTypingView = Utils.findRequiredView(source, R.id.conversation_text_user_typing, "field 'userTypingView'");
  }

  @Override
  public void unbind() {
    ConversationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call hit the IllegalStateException above.
    this.target = null;

    target.toolbarView = null;
    target.messagesView = null;
    target.emptyView = null;
    target.progressView = null;
    target.messageInputView = null;
    target.quickMessagesView = null;
    target.sendButton = null;
    target.inputLayout = null;
    target.userTypingView = null;

    // Removing the listeners drops the anonymous classes' reference to the fragment, so the views
    // no longer keep it reachable.
    quickMessagesButtonView.setOnClickListener(null);
    quickMessagesButtonView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
