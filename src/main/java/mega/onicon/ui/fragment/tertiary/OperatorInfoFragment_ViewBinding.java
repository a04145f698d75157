/*
 * Connects OperatorInfoFragment's view fields to the views in its inflated layout and clears them
 * again later. The constructor looks up each id in the source view and casts it to the field's
 * type. It fails with the quoted field name if a view is missing or of the wrong type. unbind
 * nulls the same fields so the fragment holds no views once its layout is gone, and each instance
 * can be unbound once.
 */
package mega.onicon.ui.fragment.tertiary;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import mega.onicon.R;

public class OperatorInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here marks the bindings as already
   * released.
   */
  private OperatorInfoFragment target;

  public OperatorInfoFragment_ViewBinding(OperatorInfoFragment target, View source) {
    this.target = target;

    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.operator_info_toolbar, "field 'toolbarView'", Toolbar.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.operator_info_avatar, "field 'avatarView'", CircleImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.operator_info_name, "field 'nameView'", TextView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.operator_info_email, "field 'emailView'", TextView.class);
    target.lastActivityView = Utils.findRequiredViewAsType(source, R.id.operator_info_last_activity, "field 'lastActivityView'", TextView.class);
    // The info layout and progress view are declared as plain View, so they are looked up without
    // a type cast.
    target.infoLayout = Utils.findRequiredView(source, R.id.operator_info_layout, "field 'infoLayout'");
    target.progressView = Utils.findRequiredView(source, R.id.operator_info_progress, "field 'progressView'");
    target.errorView = Utils.findRequiredViewAsType(source, R.id.operator_info_error, "field 'errorView'", TextView.class);
    target.emailIcon = Utils.findRequiredViewAsType(source, R.id.operator_info_icon_email, "field 'emailIcon'", ImageView.class);
    target.lastActivityIcon = Utils.findRequiredViewAsType(source, R.id.operator_info_icon_last_activity, "field 'lastActivityIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    OperatorInfoFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set is cleared here; a field added to one list must be added to
    // the other.
    target.toolbarView = null;
    target.avatarView = null;
    target.nameView = null;
    target.emailView = null;
    target.lastActivityView = null;
    target.infoLayout = null;
    target.progressView = null;
    target.errorView = null;
    target.emailIcon = null;
    target.lastActivityIcon = null;
  }
}
