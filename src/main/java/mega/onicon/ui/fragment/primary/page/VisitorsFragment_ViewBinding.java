/*
 * Binds VisitorsFragment's recycler, empty and progress fields to views in its layout by id, and
 * clears them on unbind. Only the recycler view is checked for type. Construction fails if any id
 * is missing, naming the quoted field in the error.
 */
package mega.onicon.ui.fragment.primary.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mega.onicon.R;
import mega.onicon.ui.ImprovedRecyclerView;

public class VisitorsFragment_ViewBinding implements Unbinder {
  private VisitorsFragment target;

  @UiThread
  public VisitorsFragment_ViewBinding(VisitorsFragment target, View source) {
    this.target = target;

    target.visitorsView = Utils.findRequiredViewAsType(source, R.id.visitors_recycler_visitors, "field 'visitorsView'", ImprovedRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.visitors_view_empty, "field 'emptyView'");
    target.progressView = Utils.findRequiredView(source, R.id.visitors_view_progress, "field 'progressView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitorsFragment target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.visitorsView = null;
    target.emptyView = null;
    target.progressView = null;
  }
}
