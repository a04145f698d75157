package mega.onicon.ui.fragment.secondary;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import mega.onicon.presenter.RxAbstractPresenter;
import mega.onicon.ui.fragment.AbstractFragment;

/**
 * A screen opened on top of a primary one. It brings its own toolbar, whose navigation button
 * goes back to the primary screen (MainActivity.onOptionsItemSelected).
 */
public abstract class AbstractSecondaryFragment<P extends RxAbstractPresenter> extends AbstractFragment<P> {

    /**
     * Hides the soft keyboard of the activity's window, whichever view it was opened for.
     */
    protected void hideKeyboard() {
        InputMethodManager manager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }
}
