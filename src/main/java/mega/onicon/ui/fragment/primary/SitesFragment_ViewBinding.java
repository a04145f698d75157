package mega.onicon.ui.fragment.primary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mega.onicon.R;
import mega.onicon.ui.ImprovedRecyclerView;

/**
 * Binds the views of SitesFragment and clears them again on unbind.
 */
public class SitesFragment_ViewBinding implements Unbinder {
  private SitesFragment target;

  @UiThread
  public SitesFragment_ViewBinding(SitesFragment target, View source) {
    this.target = target;

    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.sites_toolbar, "field 'toolbarView'", Toolbar.class);
    target.sitesView = Utils.findRequiredViewAsType(source, R.id.sites_recycler_sites, "field 'sitesView'", ImprovedRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.sites_view_empty, "field 'emptyView'", TextView.class);
    target.progressView = Utils.findRequiredView(source, R.id.sites_view_progress, "field 'progressView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SitesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.sitesView = null;
    target.emptyView = null;
    target.progressView = null;
  }
}
