/*
 * ButterKnife binding for MainActivity that finds the drawer, navigation view and bottom sheet by
 * id under a root view and stores them in the activity's fields. unbind clears those fields and
 * can run only once.
 */
package mega.onicon.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;

import mega.onicon.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set when this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type throws at bind time, with a message naming the field.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.main_layout_drawer, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.main_view_navigation, "field 'navigationView'", NavigationView.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.main_layout_bottom_sheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.navigationView = null;
    target.bottomSheetLayout = null;
  }
}
