package mega.onicon.ui.fragment.primary;

import android.support.v7.widget.Toolbar;

import mega.onicon.presenter.RxAbstractPresenter;
import mega.onicon.ui.activity.ActionBarAware;
import mega.onicon.ui.fragment.AbstractFragment;

/**
 * A top-level screen chosen from the drawer. It brings its own toolbar, whose navigation button
 * opens the drawer.
 */
public abstract class AbstractPrimaryFragment<P extends RxAbstractPresenter> extends AbstractFragment<P> {

    protected void initActionBar(Toolbar toolbar) {
        ((ActionBarAware) getActivity()).initActionBar(toolbar);
    }
}
