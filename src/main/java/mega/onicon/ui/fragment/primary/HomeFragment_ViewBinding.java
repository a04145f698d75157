package mega.onicon.ui.fragment.primary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mega.onicon.R;

/**
 * Binds the views of HomeFragment and clears them again on unbind.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.home_toolbar, "field 'toolbarView'", Toolbar.class);
    target.tabsView = Utils.findRequiredViewAsType(source, R.id.home_tabs, "field 'tabsView'", TabLayout.class);
    target.pagerView = Utils.findRequiredViewAsType(source, R.id.home_pager, "field 'pagerView'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.tabsView = null;
    target.pagerView = null;
  }
}
