/*
 * Exposes the host activity's DrawerLayout to callers that need it.
 */
package mega.onicon.ui.activity;

import android.support.v4.widget.DrawerLayout;

public interface DrawerLayoutAware {
    DrawerLayout getDrawerLayout();
}
