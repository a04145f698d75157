/*
 * Binds the avatar, name, email and state views of an operator item holder by id lookup into its
 * public fields, and clears them on unbind. The avatar is cast to the circular image type, so the
 * layout must use that view for the id. After unbind the holder reference is gone, and a second
 * call throws.
 */
package mega.onicon.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import mega.onicon.R;

public class SitesOperatorsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SitesOperatorsAdapter.ItemViewHolder target;

  public SitesOperatorsAdapter$ItemViewHolder_ViewBinding(SitesOperatorsAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Fails with an error naming the field if the id is absent or the view is not a
    // CircleImageView.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.operators_image_avatar, "field 'avatarView'", CircleImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.operators_text_name, "field 'nameView'", TextView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.operators_text_email, "field 'emailView'", TextView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.operators_image_state, "field 'stateView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SitesOperatorsAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the guard above.
    this.target = null;

    target.avatarView = null;
    target.nameView = null;
    target.emailView = null;
    target.stateView = null;
  }
}
