/*
 * Connects ConversationsFragment's recycler, empty-text and progress fields to views found by id
 * in the inflated layout, and clears them again on unbind. Construction fails if an id is missing
 * or the recycler or text view has the wrong type; the quoted field names appear in that error.
 */
package mega.onicon.ui.fragment.primary.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mega.onicon.R;
import mega.onicon.ui.ImprovedRecyclerView;

public class ConversationsFragment_ViewBinding implements Unbinder {
  private ConversationsFragment target;

  @UiThread
  public ConversationsFragment_ViewBinding(ConversationsFragment target, View source) {
    this.target = target;

    target.conversationsView = Utils.findRequiredViewAsType(source, R.id.conversations_recycler_dialogs, "field 'conversationsView'", ImprovedRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.conversations_view_empty, "field 'emptyView'", TextView.class);
    target.progressView = Utils.findRequiredView(source, R.id.conversations_view_progress, "field 'progressView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationsFragment target = this.target;
    // unbind may succeed only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call is detected by the check above.
    this.target = null;

    target.conversationsView = null;
    target.emptyView = null;
    target.progressView = null;
  }
}
