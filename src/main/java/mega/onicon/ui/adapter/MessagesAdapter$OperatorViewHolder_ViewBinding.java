/*
 * Extends the base message binding for outgoing rows. The parent constructor binds the shared
 * fields first, then the name view is bound. Unbind clears the name field before delegating to the
 * parent, and this class's own null target makes a second call throw.
 */
package mega.onicon.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import mega.onicon.R;

public class MessagesAdapter$OperatorViewHolder_ViewBinding extends MessagesAdapter$ViewHolder_ViewBinding {
  private MessagesAdapter.OperatorViewHolder target;

  public MessagesAdapter$OperatorViewHolder_ViewBinding(MessagesAdapter.OperatorViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.messages_text_name, "field 'nameView'", TextView.class);
  }

  @Override
  public void unbind() {
    MessagesAdapter.OperatorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;

    super.unbind();
  }
}
