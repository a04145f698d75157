/*
 * Fills a conversation row holder's id, message, unread-count and icon fields from the row's view
 * by id, and fails if any required view is missing or of the wrong type. Unbind nulls those fields
 * and the stored target, so calling it a second time throws rather than clearing again.
 */
package mega.onicon.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mega.onicon.R;

public class ConversationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConversationsAdapter.ViewHolder target;

  /**
   * Unlike the activity bindings there is no decor-view constructor; the caller passes the
   * inflated item view.
   */
  public ConversationsAdapter$ViewHolder_ViewBinding(ConversationsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.idView = Utils.findRequiredViewAsType(source, R.id.conversations_text_id, "field 'idView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.conversations_text_message, "field 'messageView'", TextView.class);
    target.unreadMessagesView = Utils.findRequiredViewAsType(source, R.id.conversations_text_unread_messages, "field 'unreadMessagesView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.conversations_image_icon, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ConversationsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idView = null;
    target.messageView = null;
    target.unreadMessagesView = null;
    target.iconView = null;
  }
}
