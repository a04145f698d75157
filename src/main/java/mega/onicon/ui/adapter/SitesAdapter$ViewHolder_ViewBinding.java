/*
 * Binds the four views of a SitesAdapter row holder by looking each id up in the row view and
 * writing it straight into the holder's public fields. unbind nulls those fields and drops the
 * holder reference, so a second unbind call throws.
 */
package mega.onicon.ui.adapter;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mega.onicon.R;

public class SitesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SitesAdapter.ViewHolder target;

  public SitesAdapter$ViewHolder_ViewBinding(SitesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing from the row or the
    // view has another type.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.sites_image_icon, "field 'iconView'", ImageView.class);
    target.domainView = Utils.findRequiredViewAsType(source, R.id.sites_text_domain, "field 'domainView'", TextView.class);
    target.visitorsView = Utils.findRequiredViewAsType(source, R.id.sites_text_visitors, "field 'visitorsView'", TextView.class);
    target.toggleView = Utils.findRequiredViewAsType(source, R.id.sites_switch_toggle, "field 'toggleView'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    SitesAdapter.ViewHolder target = this.target;
    // A cleared target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.domainView = null;
    target.visitorsView = null;
    target.toggleView = null;
  }
}
