/*
 * Ties OperatorsFragment's recycler, empty and progress fields to views in its layout by id, and
 * nulls them on unbind. Only the recycler view is type-checked. A missing id makes construction
 * fail, with the quoted field name in the error.
 */
package mega.onicon.ui.fragment.primary.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mega.onicon.R;
import mega.onicon.ui.ImprovedRecyclerView;

public class OperatorsFragment_ViewBinding implements Unbinder {
  private OperatorsFragment target;

  @UiThread
  public OperatorsFragment_ViewBinding(OperatorsFragment target, View source) {
    this.target = target;

    target.operatorsView = Utils.findRequiredViewAsType(source, R.id.operators_recycler_operators, "field 'operatorsView'", ImprovedRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.operators_view_empty, "field 'emptyView'");
    target.progressView = Utils.findRequiredView(source, R.id.operators_view_progress, "field 'progressView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OperatorsFragment target = this.target;
    // A second unbind throws because target was already cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.operatorsView = null;
    target.emptyView = null;
    target.progressView = null;
  }
}
