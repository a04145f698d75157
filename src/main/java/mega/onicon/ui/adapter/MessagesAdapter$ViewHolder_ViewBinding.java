/*
 * Binds the four views every message row holds, namely the balloon, the text, the date and the day
 * separator, from the item view by id; a missing or wrongly typed view makes construction fail.
 * Unbind clears them and nulls the target, so a second call throws.
 */
package mega.onicon.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mega.onicon.R;

public class MessagesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessagesAdapter.ViewHolder target;

  public MessagesAdapter$ViewHolder_ViewBinding(MessagesAdapter.ViewHolder target, View source) {
    this.target = target;

    // The balloon is bound as a plain View because the adapter only tints its background and reads
    // nothing from it.
    target.balloonLayout = Utils.findRequiredView(source, R.id.messages_balloon_layout, "field 'balloonLayout'");
    target.messageView = Utils.findRequiredViewAsType(source, R.id.messages_text_message, "field 'messageView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.messages_text_date, "field 'dateView'", TextView.class);
    target.separatorView = Utils.findRequiredViewAsType(source, R.id.messages_text_separator, "field 'separatorView'", TextView.class);
  }

  @Override
  public void unbind() {
    MessagesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balloonLayout = null;
    target.messageView = null;
    target.dateView = null;
    target.separatorView = null;
  }
}
