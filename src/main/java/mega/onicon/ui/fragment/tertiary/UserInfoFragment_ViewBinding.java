/*
 * Connects each of UserInfoFragment's bound view fields to the matching view in its inflated
 * layout, and releases them all in unbind. The constructor looks every id up in the source view
 * and casts it to the field's type. It fails with the quoted field name if the view is absent or
 * of another type. unbind may run once per instance: it drops the fragment reference, then nulls
 * each field so no views are held after the layout is discarded.
 */
package mega.onicon.ui.fragment.tertiary;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mega.onicon.R;

public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind, and is null afterward.
   */
  private UserInfoFragment target;

  public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
    this.target = target;

    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.user_info_toolbar, "field 'toolbarView'", Toolbar.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.user_info_name, "field 'nameView'", TextView.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.user_info_text_location, "field 'locationView'", TextView.class);
    target.ipView = Utils.findRequiredViewAsType(source, R.id.user_info_text_ip, "field 'ipView'", TextView.class);
    target.lastUrlView = Utils.findRequiredViewAsType(source, R.id.user_info_text_last_url, "field 'lastUrlView'", TextView.class);
    target.lastUrlTitleView = Utils.findRequiredViewAsType(source, R.id.user_info_text_last_url_title, "field 'lastUrlTitleView'", TextView.class);
    target.sessionView = Utils.findRequiredViewAsType(source, R.id.user_info_text_session, "field 'sessionView'", TextView.class);
    target.sessionsCountView = Utils.findRequiredViewAsType(source, R.id.user_info_text_sessions, "field 'sessionsCountView'", TextView.class);
    target.sessionMessagesView = Utils.findRequiredViewAsType(source, R.id.user_info_text_messages_session, "field 'sessionMessagesView'", TextView.class);
    target.totalMessagesView = Utils.findRequiredViewAsType(source, R.id.user_info_text_messages_total, "field 'totalMessagesView'", TextView.class);
    // Looked up as ImageButton to match the fields' declared type; a layout that turns these into
    // another widget fails here.
    target.openLocationButton = Utils.findRequiredViewAsType(source, R.id.user_info_open_location, "field 'openLocationButton'", ImageButton.class);
    target.openUrlButton = Utils.findRequiredViewAsType(source, R.id.user_info_open_url, "field 'openUrlButton'", ImageButton.class);
    // infoLayout and progressView are declared as plain View, so they are found without a type
    // cast.
    target.infoLayout = Utils.findRequiredView(source, R.id.user_info_layout, "field 'infoLayout'");
    target.progressView = Utils.findRequiredView(source, R.id.user_info_progress, "field 'progressView'");
    target.errorView = Utils.findRequiredViewAsType(source, R.id.user_info_error, "field 'errorView'", TextView.class);
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.user_info_icon_location, "field 'locationIcon'", ImageView.class);
    target.lastUrlIcon = Utils.findRequiredViewAsType(source, R.id.user_info_icon_last_url, "field 'lastUrlIcon'", ImageView.class);
    target.sessionIcon = Utils.findRequiredViewAsType(source, R.id.user_info_icon_session, "field 'sessionIcon'", ImageView.class);
    target.messagesSessionIcon = Utils.findRequiredViewAsType(source, R.id.user_info_icon_messages_session, "field 'messagesSessionIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserInfoFragment target = this.target;
    // A second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same nineteen fields the constructor set; the two lists must stay in step when a
    // field is added or removed.
    target.toolbarView = null;
    target.nameView = null;
    target.locationView = null;
    target.ipView = null;
    target.lastUrlView = null;
    target.lastUrlTitleView = null;
    target.sessionView = null;
    target.sessionsCountView = null;
    target.sessionMessagesView = null;
    target.totalMessagesView = null;
    target.openLocationButton = null;
    target.openUrlButton = null;
    target.infoLayout = null;
    target.progressView = null;
    target.errorView = null;
    target.locationIcon = null;
    target.lastUrlIcon = null;
    target.sessionIcon = null;
    target.messagesSessionIcon = null;
  }
}
