/*
 * Binds QuickMessagesFragment's toolbar and recycler view fields to the views found in a source
 * view, and clears them again on unbind. A missing or mistyped view fails with the quoted field
 * name.
 */
package mega.onicon.ui.fragment.tertiary;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mega.onicon.R;

public class QuickMessagesFragment_ViewBinding implements Unbinder {
  private QuickMessagesFragment target;

  public QuickMessagesFragment_ViewBinding(QuickMessagesFragment target, View source) {
    this.target = target;

    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.quick_messages_toolbar, "field 'toolbarView'", Toolbar.class);
    target.messagesView = Utils.findRequiredViewAsType(source, R.id.quick_messages_recycler_messages, "field 'messagesView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuickMessagesFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.messagesView = null;
  }
}
