package mega.onicon.ui.fragment.primary;

import mega.onicon.presenter.RxAbstractPresenter;
import mega.onicon.ui.fragment.AbstractFragment;

/**
 * A top-level screen chosen from the drawer. It brings its own toolbar, whose navigation button
 * opens the drawer.
 */
public abstract class AbstractPrimaryFragment<P extends RxAbstractPresenter> extends AbstractFragment<P> {
}
