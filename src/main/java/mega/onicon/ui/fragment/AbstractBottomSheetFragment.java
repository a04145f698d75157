package mega.onicon.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.flipboard.bottomsheet.BottomSheetLayout;

import mega.onicon.presenter.RxAbstractPresenter;

/**
 * A fragment shown as the activity's bottom sheet. It is added to a FragmentManager without a
 * container, so it keeps its presenter and child fragments, and its view goes into the sheet. When
 * the sheet is dismissed, by any means, the fragment removes itself.
 */
public abstract class AbstractBottomSheetFragment<P extends RxAbstractPresenter> extends AbstractFragment<P> {

    void show(FragmentManager manager) {
        manager.beginTransaction()
                .add(this, getClass().getName())
                .commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Also runs for a fragment restored with its activity, which shows it in the new sheet.
        BottomSheetLayout bottomSheetLayout = getBottomSheetLayout();
        bottomSheetLayout.showWithSheetView(getView());
        bottomSheetLayout.addOnSheetDismissedListener(layout -> remove());
    }

    /**
     * Dismisses the sheet, which removes this fragment.
     */
    public void dismiss() {
        hideBottomSheet();
    }

    private void remove() {
        if (isAdded()) {
            getFragmentManager().beginTransaction()
                    .remove(this)
                    .commit();
        }
    }
}
