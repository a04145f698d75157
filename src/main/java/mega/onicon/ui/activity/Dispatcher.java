/*
 * Navigation contract over two fragment kinds. open pushes a secondary fragment, optionally with
 * shared-element views. go resets to a primary fragment. back pops one entry and clear pops all of
 * them.
 */
package mega.onicon.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;

import mega.onicon.ui.fragment.primary.AbstractPrimaryFragment;
import mega.onicon.ui.fragment.secondary.AbstractSecondaryFragment;

public interface Dispatcher {
    void open(AbstractSecondaryFragment fragment);

    void open(AbstractSecondaryFragment fragment, Pair... views);

    void go(AbstractPrimaryFragment fragment);

    void back();

    void clear();

    Fragment getCurrentFragment();

    boolean isCurrentPrimary();
}
