/*
 * Exposes the host activity's BottomSheetLayout to callers that need it.
 */
package mega.onicon.ui.activity;

import com.flipboard.bottomsheet.BottomSheetLayout;

public interface BottomSheetLayoutAware {
    BottomSheetLayout getBottomSheetLayout();
}
