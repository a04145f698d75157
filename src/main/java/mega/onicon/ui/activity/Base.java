/*
 * Host-activity contract that fragments can use. It gives access to the Dagger component, the
 * bottom sheet and drawer layouts, and toolbar setup.
 */
package mega.onicon.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import com.flipboard.bottomsheet.BottomSheetLayout;

import mega.onicon.di.component.ActivityComponent;

public interface Base {
    ActivityComponent getActivityComponent();

    BottomSheetLayout getBottomSheetLayout();

    DrawerLayout getDrawerLayout();

    void initActionBar(Toolbar toolbar);
}
