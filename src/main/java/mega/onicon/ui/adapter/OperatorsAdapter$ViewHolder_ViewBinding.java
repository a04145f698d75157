/*
 * Binds an operator row holder's avatar, name, email and state-icon fields from the item view by
 * id; a missing or wrongly typed view makes construction fail. Unbind nulls each field and the
 * stored target, so a second call throws.
 */
package mega.onicon.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import mega.onicon.R;

public class OperatorsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OperatorsAdapter.ViewHolder target;

  public OperatorsAdapter$ViewHolder_ViewBinding(OperatorsAdapter.ViewHolder target, View source) {
    this.target = target;

    // The avatar must be a CircleImageView, because the adapter sets its border colour from the
    // operator's state.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.operators_image_avatar, "field 'avatarView'", CircleImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.operators_text_name, "field 'nameView'", TextView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.operators_text_email, "field 'emailView'", TextView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.operators_image_state, "field 'stateView'", ImageView.class);
  }

  @Override
  public void unbind() {
    OperatorsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.nameView = null;
    target.emailView = null;
    target.stateView = null;
  }
}
