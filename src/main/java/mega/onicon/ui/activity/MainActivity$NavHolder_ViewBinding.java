/*
 * Binds the views of the navigation header to a MainActivity.NavHolder and forwards clicks on two
 * of them to that holder, then undoes all of this in unbind. The constructor looks up each
 * required view in the given source view and casts it where the field has a narrower type. It also
 * keeps the two clickable views so that unbind can detach their listeners. unbind nulls every
 * holder field and may run once; a second call throws because target is already null.
 */
package mega.onicon.ui.activity;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import mega.onicon.R;

public class MainActivity$NavHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, and that null is what marks the bindings as
   * cleared.
   */
  private MainActivity.NavHolder target;

  /**
   * Kept only so that unbind can remove the click listener from the status button after the holder
   * field is gone.
   */
  private View statusButtonView;

  private View navHeaderWrapperView;

  public MainActivity$NavHolder_ViewBinding(MainActivity.NavHolder target, View source) {
    this.target = target;

    View view;
    target.navHeaderLayout = Utils.findRequiredView(source, R.id.main_nav_layout_header, "field 'navHeaderLayout'");
    target.navProfileLayout = Utils.findRequiredView(source, R.id.main_nav_layout_profile, "field 'navProfileLayout'");
    target.navAvatarView = Utils.findRequiredViewAsType(source, R.id.main_nav_image_avatar, "field 'navAvatarView'", CircleImageView.class);
    // One lookup serves both the typed field and the click listener. The description names both
    // uses, so an error for a missing view reports them together.
    view = Utils.findRequiredView(source, R.id.fab, "field 'statusButton' and method 'onStatusButtonClicked'");
    target.statusButton = Utils.castView(view, R.id.fab, "field 'statusButton'", FloatingActionButton.class);
    statusButtonView = view;
    // doClick forwards to NavHolder.onStatusButtonClicked, which passes the click on to the
    // activity's presenter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStatusButtonClicked();
      }
    });
    target.navLastNameView = Utils.findRequiredViewAsType(source, R.id.main_nav_text_last_name, "field 'navLastNameView'", TextView.class);
    target.navFirstNameView = Utils.findRequiredViewAsType(source, R.id.main_nav_text_first_name, "field 'navFirstNameView'", TextView.class);
    target.navSecondaryNameView = Utils.findRequiredViewAsType(source, R.id.main_nav_text_secondary_name, "field 'navSecondaryNameView'", TextView.class);
    target.navEmailView = Utils.findRequiredViewAsType(source, R.id.main_nav_text_email, "field 'navEmailView'", TextView.class);
    target.navInstanceView = Utils.findRequiredViewAsType(source, R.id.main_nav_spinner_instances, "field 'navInstanceView'", Spinner.class);
    target.navHeaderProgress = Utils.findRequiredViewAsType(source, R.id.main_nav_progress_header, "field 'navHeaderProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.main_hav_layout_header_wrapper, "field 'navHeaderWrapper' and method 'onNavHeaderClick'");
    target.navHeaderWrapper = view;
    navHeaderWrapperView = view;
    // A header click ends in NavHolder.onNavHeaderClick, which opens the profile screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavHeaderClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity.NavHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navHeaderLayout = null;
    target.navProfileLayout = null;
    target.navAvatarView = null;
    target.statusButton = null;
    target.navLastNameView = null;
    target.navFirstNameView = null;
    target.navSecondaryNameView = null;
    target.navEmailView = null;
    target.navInstanceView = null;
    target.navHeaderProgress = null;
    target.navHeaderWrapper = null;

    // Listeners are removed through the stored views rather than through target, because the
    // holder fields were nulled just above.
    statusButtonView.setOnClickListener(null);
    statusButtonView = null;
    navHeaderWrapperView.setOnClickListener(null);
    navHeaderWrapperView = null;
  }
}
