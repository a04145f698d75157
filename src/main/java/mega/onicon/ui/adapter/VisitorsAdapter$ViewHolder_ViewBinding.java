/*
 * Binds the nine views of a visitor row holder from the row view into its public fields and clears
 * them on unbind. layoutInfo is looked up as a plain View without a type check, matching its View
 * field, while the rest are cast to text or button types. unbind nulls every field and forgets the
 * holder, so calling it a second time throws.
 */
package mega.onicon.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mega.onicon.R;

public class VisitorsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VisitorsAdapter.ViewHolder target;

  public VisitorsAdapter$ViewHolder_ViewBinding(VisitorsAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredView only checks that the id exists; the calls below also check the view's type.
    target.layoutInfo = Utils.findRequiredView(source, R.id.visitors_layout_info, "field 'layoutInfo'");
    target.domainView = Utils.findRequiredViewAsType(source, R.id.visitors_text_domain, "field 'domainView'", TextView.class);
    target.idView = Utils.findRequiredViewAsType(source, R.id.visitors_text_id, "field 'idView'", TextView.class);
    target.urlView = Utils.findRequiredViewAsType(source, R.id.visitors_text_url, "field 'urlView'", TextView.class);
    target.sessionView = Utils.findRequiredViewAsType(source, R.id.visitors_text_session, "field 'sessionView'", TextView.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.visitors_text_location, "field 'locationView'", TextView.class);
    target.messagesView = Utils.findRequiredViewAsType(source, R.id.visitors_text_messages, "field 'messagesView'", TextView.class);
    // The info button must be an ImageButton in the row layout, or binding fails naming this
    // field.
    target.userInfoView = Utils.findRequiredViewAsType(source, R.id.visitors_button_user_info, "field 'userInfoView'", ImageButton.class);
    target.newMessages = Utils.findRequiredViewAsType(source, R.id.visitors_new_messages, "field 'newMessages'", TextView.class);
  }

  @Override
  public void unbind() {
    VisitorsAdapter.ViewHolder target = this.target;
    // A cleared target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutInfo = null;
    target.domainView = null;
    target.idView = null;
    target.urlView = null;
    target.sessionView = null;
    target.locationView = null;
    target.messagesView = null;
    target.userInfoView = null;
    target.newMessages = null;
  }
}
