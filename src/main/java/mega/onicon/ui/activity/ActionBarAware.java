package mega.onicon.ui.activity;

import android.support.v7.widget.Toolbar;

/**
 * Two ways to set up the action bar: from a toolbar view, or from the id of a toolbar in the
 * layout.
 */
public interface ActionBarAware {
    void initActionBar(Toolbar toolbar);

    void initActionBar(int toolbarId);
}
