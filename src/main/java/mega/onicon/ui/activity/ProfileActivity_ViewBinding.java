/*
 * Attaches the profile screen's views to the activity's fields by id and wires the avatar's click
 * to the activity's avatar handler, then undoes both on unbind. The constructor looks up each
 * required view and fails if one is missing or of the wrong type. Unbind clears every field and
 * the click listener, and a second call throws because the stored target is already null.
 */
package mega.onicon.ui.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import mega.onicon.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  /**
   * Kept only so unbind can detach the click listener set below; the activity's own avatar field
   * is cleared separately.
   */
  private View avatarImageView;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Searches the window's decor view, so the content view must already be set or the required
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.profile_image_avatar, "field 'avatarView' and method 'onAvatarClick'");
    target.avatarView = Utils.castView(view, R.id.profile_image_avatar, "field 'avatarView'", CircleImageView.class);
    avatarImageView = view;
    // ButterKnife's debouncing listener drops further clicks until it re-enables after the current
    // one, so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAvatarClick();
      }
    });
    target.nameView = Utils.findRequiredViewAsType(source, R.id.profile_text_name, "field 'nameView'", TextView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.profile_text_email, "field 'emailView'", TextView.class);
    target.ipView = Utils.findRequiredViewAsType(source, R.id.profile_text_ip, "field 'ipView'", TextView.class);
    target.nameIcon = Utils.findRequiredViewAsType(source, R.id.profile_image_name_icon, "field 'nameIcon'", ImageView.class);
    target.emailIcon = Utils.findRequiredViewAsType(source, R.id.profile_image_email_icon, "field 'emailIcon'", ImageView.class);
    target.ipIcon = Utils.findRequiredViewAsType(source, R.id.profile_image_ip_icon, "field 'ipIcon'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.profile_view_scroll, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // A null target marks a finished unbind, which makes a second call fail instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.avatarView = null;
    target.nameView = null;
    target.emailView = null;
    target.ipView = null;
    target.nameIcon = null;
    target.emailIcon = null;
    target.ipIcon = null;
    target.scrollView = null;

    avatarImageView.setOnClickListener(null);
    avatarImageView = null;
  }
}
